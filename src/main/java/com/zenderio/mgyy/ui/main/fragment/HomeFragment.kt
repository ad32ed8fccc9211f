/*
 * Hosts one home section: a grid of sound cards plus two press-to-record cards, fed by
 * HomeViewModel state that is collected while the view is started and rendered into loading, error
 * or content views. Tapping a sound card plays its raw audio, which may wait for a full-screen ad
 * from MainActivity. Tapping a record card runs a chain: reward-unlock dialog and reward ad, then
 * the microphone permission, then PetVoiceAnalyzer recording. A second tap stops the recording and
 * produces either interpreted text or a chosen pet sound. RecordStage, together with the active
 * and completed action ids, drives every card label, icon and speaker through
 * refreshRecordActionViews, while delayed Handler posts advance the stage and are cleared on reset
 * and on view destruction.
 */
package com.zenderio.mgyy.ui.main.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RawRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenderio.mgyy.ads.Ads
import com.zenderio.mgyy.ads.AdsKeys
import com.zenderio.mgyy.core.model.UiState
import com.zenderio.mgyy.databinding.FragmentHomeBinding
import com.zenderio.mgyy.dialog.AudioPermissionDialog
import com.zenderio.mgyy.dialog.RewardUnlockDialog
import com.zenderio.mgyy.permission.PermissionRequestHelper
import com.zenderio.mgyy.ui.main.activity.MainActivity
import com.zenderio.mgyy.ui.main.adapter.HomeFeatureAdapter
import com.zenderio.mgyy.ui.main.base.BaseFragment
import com.zenderio.mgyy.ui.main.model.HomeFeatureCard
import com.zenderio.mgyy.ui.main.model.HomeRecordAction
import com.zenderio.mgyy.ui.main.model.HomeScreenModel
import com.zenderio.mgyy.ui.main.model.HomeSection
import com.zenderio.mgyy.ui.main.vm.HomeViewModel
import com.zenderio.mgyy.utils.AudioPlayer
import com.zenderio.mgyy.utils.DisplayUtil
import com.zenderio.mgyy.utils.HumanVoicePlayer
import com.zenderio.mgyy.utils.PetVoiceAnalyzer
import com.zenderio.mgyy.utils.PetVoiceInterpreter
import com.zenderio.mgyy.utils.PetVoiceSoundSelector
import com.zenderio.mgyy.utils.PetVoiceType
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class HomeFragment : BaseFragment() {
    private var _binding: FragmentHomeBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView, so deferred callbacks call
     * isFragmentAlive before touching it.
     */
    private val binding get() = _binding!!

    /**
     * Read once from the arguments written by newInstance; fromName receives null when the
     * arguments or the key are absent.
     */
    private val section: HomeSection by lazy {
        HomeSection.fromName(arguments?.getString(ARG_SECTION))
    }

    /**
     * Created on first use with a factory that carries the section; scoping to this fragment keeps
     * the same instance across view recreation.
     */
    internal val viewModel: HomeViewModel by lazy {
        ViewModelProvider(this, HomeViewModel.Factory(section))[HomeViewModel::class.java]
    }

    /**
     * Built with the fragment and reused across views; onDestroyView detaches it from the
     * RecyclerView.
     */
    private val adapter = HomeFeatureAdapter(::onFeatureClick)

    /**
     * Registered as a property initializer, because the activity result API requires registration
     * before the fragment is created.
     */
    private val recordPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        val context = context ?: return@registerForActivityResult
        // The pending action is taken and cleared before the result is judged, so a later result
        // can never restart a stale action.
        val action = pendingPermissionAction
        pendingPermissionAction = null
        // Recording resumes only when the helper reports the permission usable and an action was
        // waiting; beginRecordingIfAlive covers a result that arrives after the view is gone.
        if (PermissionRequestHelper.onRequestResult(
                context = context,
                permissionKey = RECORD_AUDIO_PERMISSION_KEY,
                permission = Manifest.permission.RECORD_AUDIO,
                deniedToast = RECORD_AUDIO_DENIED_TOAST,
                granted = granted,
            ) && action != null) {
            beginRecordingIfAlive(action)
        }
    }

    private val audioPlayer = AudioPlayer()
    private val petVoiceAnalyzer = PetVoiceAnalyzer()
    private var humanVoicePlayer: HumanVoicePlayer? = null
    /**
     * Runs the no-sound and translating delays on the UI thread; every reset removes all of its
     * callbacks at once.
     */
    private val recordHandler = Handler(Looper.getMainLooper())

    /**
     * Index 0 feeds the cat card and index 1 the human card; a shorter list leaves the missing
     * card unbound.
     */
    private var recordActions: List<HomeRecordAction> = emptyList()
    /**
     * Non-null from a successful analyzer start until the recording resolves to no sound or to a
     * result.
     */
    private var activeRecordAction: HomeRecordAction? = null
    /**
     * Id of the last action whose recording stopped; it lets that card show NO_SOUND, TRANSLATING
     * or RESULT until resetRecordState clears it.
     */
    private var completedRecordActionId: String? = null
    /**
     * Set when the user accepts the permission dialog; consumed by the launcher callback.
     */
    private var pendingPermissionAction: HomeRecordAction? = null
    private var recordStage: RecordStage = RecordStage.IDLE
    private var interpretedPetVoice: String = ""
    /**
     * Initial no-sound text; resetRecordState replaces it with the section's own wording.
     */
    private var noSoundMessage: String = "未检测到宠物声"
    /**
     * Pet sound picked for a human-voice recording; null until such a result exists.
     */
    @RawRes
    private var translatedPetSoundRes: Int? = null

    private var rewardAdHandle: Ads.RewardHandle? = null
    private var rewardUnlockDialog: RewardUnlockDialog? = null
    /**
     * Id of the action whose reward ad completed, so the next start of that action skips the ad;
     * cleared once a recording reaches RESULT.
     */
    private var rewardPassActionId: String? = null
    private var audioPermissionDialog: AudioPermissionDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentHomeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Three-column grid; the spacing decoration below must use the same span count or the
        // column math drifts.
        binding.rvFeatures.layoutManager = GridLayoutManager(requireContext(), SOUND_GRID_SPAN_COUNT)
        binding.rvFeatures.setHasFixedSize(true)
        binding.rvFeatures.addItemDecoration(
            SoundGridSpacingDecoration(
                spanCount = SOUND_GRID_SPAN_COUNT,
                horizontalSpacing = DisplayUtil.dpToPx(requireContext(), SOUND_GRID_HORIZONTAL_SPACE_DP),
                verticalSpacing = DisplayUtil.dpToPx(requireContext(), SOUND_GRID_VERTICAL_SPACE_DP),
            ),
        )
        binding.rvFeatures.adapter = adapter
        // Tapping the error text asks the view model to load again.
        binding.tvError.setOnClickListener { viewModel.loadScreen() }
        // One player per view, released in onDestroyView.
        humanVoicePlayer = HumanVoicePlayer(requireContext())
        // Each speaker replays its own card's result: the cat card's speaker speaks the
        // interpreted text and the human card's plays the selected sound, and each does nothing
        // outside the matching RESULT.
        binding.ivCatResultSpeaker.setOnClickListener { playHumanTranslationAudio() }
        binding.ivHumanResultSpeaker.setOnClickListener { playPetTranslationAudio() }
        observeState()
    }

    private fun observeState() {
        // repeatOnLifecycle stops collection below STARTED and restarts it on return;
        // collectLatest cancels an unfinished render when a newer state arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collectLatest(::render)
            }
        }
    }

    internal fun render(uiState: UiState<HomeScreenModel>) {
        // Visibility follows the state type, so exactly one of progress, error or content is
        // shown.
        binding.progressBar.isVisible = uiState is UiState.Loading
        binding.tvError.isVisible = uiState is UiState.Error
        binding.contentGroup.isVisible = uiState is UiState.Success
        when (uiState) {
            is UiState.Loading -> Unit
            is UiState.Error -> binding.tvError.text = uiState.message
            is UiState.Success -> {
                val model = uiState.data
                // Every Success rebinds the touch listeners and redraws the record cards from the
                // current stage, so a reload keeps an in-progress result visible.
                bindRecordActions(model.recordActions)
                adapter.submitList(model.features)
            }
        }
    }

    private fun bindRecordActions(actions: List<HomeRecordAction>) {
        recordActions = actions
        actions.getOrNull(0)?.let { action -> bindRecordAction(binding.cardCatRecord, action) }
        actions.getOrNull(1)?.let { action -> bindRecordAction(binding.cardHumanRecord, action) }
        refreshRecordActionViews()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun bindRecordAction(actionView: View, action: HomeRecordAction) {
        // Press state is handled by hand and all events are consumed, so only ACTION_UP triggers
        // work and click listeners never fire.
        actionView.setOnTouchListener { view, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    view.isPressed = true
                    true
                }
                MotionEvent.ACTION_UP -> {
                    view.isPressed = false
                    // Release order: a card showing its result replays the translation; the
                    // recording card stops; if nothing is recording, a new recording starts;
                    // otherwise a toast asks to finish first.
                    if (isSourceResult(action)) {
                        playSourceTranslation(action)
                    } else if (activeRecordAction?.id == action.id) {
                        finishRecording(action)
                    } else if (activeRecordAction == null) {
                        startRecording(action)
                    } else {
                        Toast.makeText(requireContext(), "请先结束当前录音", Toast.LENGTH_SHORT).show()
                    }
                    true
                }
                MotionEvent.ACTION_CANCEL -> {
                    view.isPressed = false
                    true
                }
                else -> true
            }
        }
    }

    private fun startRecording(action: HomeRecordAction) {
        // NO_SOUND and TRANSLATING end through handler posts, so new recordings are refused until
        // those posts run.
        if (recordStage == RecordStage.NO_SOUND || recordStage == RecordStage.TRANSLATING) {
            Toast.makeText(requireContext(), "正在处理，请稍候", Toast.LENGTH_SHORT).show()
            return
        }
        // A finished result is discarded on the next tap, so the new recording starts from IDLE.
        if (recordStage == RecordStage.RESULT) {
            resetRecordState()
        }
        if (activeRecordAction != null) return
        // An earned pass skips the ad; the ad gate runs only when an ad can be shown; otherwise
        // the flow goes straight to the permission check.
        if (hasRewardPass(action)) {
            continueAfterUnlock(action)
            return
        }
        if (Ads.canShowRewardAd(rewardAdKey(action))) {
            showRewardUnlockDialog(action)
            return
        }
        continueAfterUnlock(action)
    }

    private fun showRewardUnlockDialog(action: HomeRecordAction) {
        // Without an AppCompatActivity host no reward ad can be shown, so the unlock step is
        // skipped.
        val host = activity as? AppCompatActivity ?: run {
            continueAfterUnlock(action)
            return
        }
        // Any earlier dialog is dismissed so only one is tracked and later dismissed in
        // onDestroyView.
        rewardUnlockDialog?.dismiss()
        rewardUnlockDialog = RewardUnlockDialog(
            context = requireContext(),
            onUnlock = { showRewardAdThenRecord(host, action) },
        ).also { it.show() }
    }

    private fun showRewardAdThenRecord(activity: AppCompatActivity, action: HomeRecordAction) {
        // Only the newest ad handle is kept; onDestroyView destroys it as well.
        rewardAdHandle?.destroy()
        rewardAdHandle = Ads.showRewardAd(
            activity = activity,
            adKey = rewardAdKey(action),
            callback = object : Ads.RewardCallback() {
                // The reward is acted on only in onCompleted.
                override fun onReward() = Unit

                override fun onCompleted() {
                    grantRewardPassAndRecord(action)
                }

                // If no ad can be shown, recording proceeds without granting a pass.
                override fun onUnavailable(code: Int, message: String) {
                    continueAfterUnlockIfAlive(action)
                }

                // Closing the ad early grants no pass and starts nothing.
                override fun onClosedWithoutReward() {
                    if (isFragmentAlive()) {
                        Toast.makeText(requireContext(), "广告未完成，本次无法开始录音", Toast.LENGTH_SHORT).show()
                    }
                }
            },
        )
    }

    private fun continueAfterUnlockIfAlive(action: HomeRecordAction) {
        if (!isFragmentAlive()) return
        continueAfterUnlock(action)
    }

    private fun grantRewardPassAndRecord(action: HomeRecordAction) {
        // The pass is stored before the alive check, so it is set even when recording cannot start
        // right now.
        rewardPassActionId = action.id
        continueAfterUnlockIfAlive(action)
    }

    private fun rewardAdKey(action: HomeRecordAction): String {
        // Example: DOG_LANGUAGE with ACTION_HUMAN_VOICE gives DOG_HUMAN_RECORD_UNLOCK, and any
        // other id in that section gives DOG_VOICE_RECORD_UNLOCK; PET_ARCHIVE shares the cat keys.
        return when (section) {
            HomeSection.CAT_LANGUAGE,
            HomeSection.PET_ARCHIVE -> {
                if (action.id == HomeViewModel.ACTION_HUMAN_VOICE) {
                    AdsKeys.Reward.CAT_HUMAN_RECORD_UNLOCK
                } else {
                    AdsKeys.Reward.CAT_VOICE_RECORD_UNLOCK
                }
            }
            HomeSection.DOG_LANGUAGE -> {
                if (action.id == HomeViewModel.ACTION_HUMAN_VOICE) {
                    AdsKeys.Reward.DOG_HUMAN_RECORD_UNLOCK
                } else {
                    AdsKeys.Reward.DOG_VOICE_RECORD_UNLOCK
                }
            }
        }
    }

    private fun continueAfterUnlock(action: HomeRecordAction) {
        // A detached fragment simply drops the request.
        val context = context ?: return
        if (PermissionRequestHelper.hasPermission(context, Manifest.permission.RECORD_AUDIO)) {
            beginRecording(action)
            return
        }
        showAudioPermissionDialog(action)
    }

    /**
     * The system permission request is made only after the user accepts this dialog. The pending
     * action is set first so the launcher callback can resume it, and it is cleared if the helper
     * declines to launch.
     */
    private fun showAudioPermissionDialog(action: HomeRecordAction) {
        audioPermissionDialog?.dismiss()
        audioPermissionDialog = AudioPermissionDialog(
            context = requireContext(),
            onGrant = {
                pendingPermissionAction = action
                val ok = PermissionRequestHelper.requestIfAllowed(
                    context = requireContext(),
                    permissionKey = RECORD_AUDIO_PERMISSION_KEY,
                    permission = Manifest.permission.RECORD_AUDIO,
                    deniedToast = RECORD_AUDIO_DENIED_TOAST,
                    launcher = recordPermissionLauncher,
                )
                if (!ok) pendingPermissionAction = null
            },
        ).also { it.show() }
    }

    private fun beginRecordingIfAlive(action: HomeRecordAction) {
        if (!isFragmentAlive()) return
        beginRecording(action)
    }

    private fun beginRecording(action: HomeRecordAction) {
        // Blocks a second start, for example a permission result arriving after another recording
        // has begun.
        if (activeRecordAction != null) return
        // Any playing sound is stopped before the microphone opens.
        audioPlayer.release()
        // On failure no state changes, so neither card shows a recording.
        if (!petVoiceAnalyzer.start()) {
            Toast.makeText(requireContext(), "录音启动失败，请重试", Toast.LENGTH_SHORT).show()
            return
        }
        activeRecordAction = action
        recordStage = RecordStage.RECORDING
        refreshRecordActionViews()
    }

    private fun resetRecordState() {
        // Pending no-sound and translating posts are dropped first, so none can overwrite the
        // fresh IDLE state.
        recordHandler.removeCallbacksAndMessages(null)
        petVoiceAnalyzer.stop()
        activeRecordAction = null
        completedRecordActionId = null
        recordStage = RecordStage.IDLE
        interpretedPetVoice = ""
        translatedPetSoundRes = null
        noSoundMessage = petNoSoundText()
        refreshRecordActionViews()
    }

    private fun finishRecording(action: HomeRecordAction) {
        // Only the card that started the recording can stop it, and only while the stage is
        // RECORDING.
        val currentAction = activeRecordAction ?: return
        if (currentAction.id != action.id || recordStage != RecordStage.RECORDING) return
        val recordingResult = petVoiceAnalyzer.stop()
        // A null analysis counts as no voice, so below this branch recordingResult is non-null.
        val hasVoice = recordingResult?.hasVoice == true
        val isPetVoiceTranslation = action.id == HomeViewModel.ACTION_PET_VOICE
        recordHandler.removeCallbacksAndMessages(null)
        // Set before branching, so both the no-sound path and the translation path show their
        // outcome on this card.
        completedRecordActionId = currentAction.id

        // No-sound path: the active action is cleared at once, the message shows for
        // NO_SOUND_DISPLAY_DELAY_MILLIS (1300 ms), and then resetRecordState restores both cards.
        if (!hasVoice) {
            noSoundMessage = if (isPetVoiceTranslation) petNoSoundText() else "未检测到人声"
            activeRecordAction = null
            recordStage = RecordStage.NO_SOUND
            refreshRecordActionViews()
            recordHandler.postDelayed(::resetRecordState, NO_SOUND_DISPLAY_DELAY_MILLIS)
            return
        }

        // Pet-voice recordings become interpreted text, while other actions pick a raw sound; only
        // DOG_LANGUAGE uses the dog type, and cat and archive sections use cat.
        if (isPetVoiceTranslation) {
            interpretedPetVoice = PetVoiceInterpreter.interpret(
                type = if (section == HomeSection.DOG_LANGUAGE) PetVoiceType.DOG else PetVoiceType.CAT,
                analysis = recordingResult!!,
            )
        } else {
            translatedPetSoundRes = PetVoiceSoundSelector.selectForHumanVoice(
                type = if (section == HomeSection.DOG_LANGUAGE) PetVoiceType.DOG else PetVoiceType.CAT,
                analysis = recordingResult!!,
            )
        }
        // activeRecordAction stays set during TRANSLATING, so a tap on another card shows the
        // finish-first toast, and a tap on this card reaches finishRecording and returns.
        recordStage = RecordStage.TRANSLATING
        refreshRecordActionViews()
        recordHandler.postDelayed(
            {
                // The post applies only if the view still exists and the completed id has not
                // changed since it was scheduled.
                if (isFragmentAlive() && completedRecordActionId == currentAction.id) {
                    activeRecordAction = null
                    recordStage = RecordStage.RESULT
                    // The pass is used up once a result appears, so recording that action again
                    // needs a new unlock.
                    rewardPassActionId = null
                    refreshRecordActionViews()
                }
            },
            TRANSLATING_DELAY_MILLIS,
        )
    }

    private fun hasRewardPass(action: HomeRecordAction): Boolean {
        return rewardPassActionId == action.id
    }

    /**
     * Both cards are redrawn on every change, because a stage change can alter either card.
     */
    private fun refreshRecordActionViews() {
        updatePetRecordActionView(
            action = recordActions.getOrNull(0),
            titleView = binding.tvCatRecordAction,
            iconView = binding.ivCatRecordIcon,
            dividerView = binding.viewCatRecordResultLine,
            disclaimerView = binding.tvCatRecordDisclaimer,
            speakerView = binding.ivCatResultSpeaker,
        )
        updateHumanRecordActionView(
            action = recordActions.getOrNull(1),
            titleView = binding.tvHumanRecordAction,
            iconView = binding.ivHumanRecordIcon,
            speakerView = binding.ivHumanResultSpeaker,
            disclaimerView = binding.tvHumanRecordDisclaimer,
        )
    }

    private fun updatePetRecordActionView(
        action: HomeRecordAction?,
        titleView: TextView,
        iconView: View,
        dividerView: View,
        disclaimerView: View,
        speakerView: View,
    ) {
        // With no action at this index, the card's views stay unchanged.
        action ?: return
        val isSourceAction = isSourceAction(action)
        val isSourceResult = isSourceResult(action)
        // The pet card keeps its title visible in RESULT to show the result text, adds the divider
        // and disclaimer, and always hides its speaker here.
        dividerView.isVisible = isSourceResult
        disclaimerView.isVisible = isSourceResult
        speakerView.isVisible = false
        titleView.isVisible = true
        // Title priority runs: active recording, then no-sound or translating on the card that
        // just stopped, then the result, then the default title. Example: silence on this card
        // sets NO_SOUND with its id completed, so noSoundMessage shows in grey at 13 sp.
        when {
            isActiveRecording(action) -> applyRecordTitleStyle(titleView, action.recordingTitle, NORMAL_TEXT_COLOR, ACTION_TITLE_TEXT_SIZE_SP)
            isSourceAction && recordStage == RecordStage.NO_SOUND ->
                applyRecordTitleStyle(titleView, noSoundMessage, SECONDARY_TEXT_COLOR, RECORD_RESULT_TEXT_SIZE_SP)
            isSourceAction && recordStage == RecordStage.TRANSLATING ->
                applyRecordTitleStyle(titleView, "正在翻译中...", NORMAL_TEXT_COLOR, ACTION_TITLE_TEXT_SIZE_SP)
            isSourceResult -> applyRecordTitleStyle(titleView, sourceResultText(action), NORMAL_TEXT_COLOR, RECORD_RESULT_TEXT_SIZE_SP)
            else -> applyRecordTitleStyle(titleView, action.title, NORMAL_TEXT_COLOR, ACTION_TITLE_TEXT_SIZE_SP)
        }
        applyRecordingIconState(iconView, isActiveRecording(action))
    }

    private fun updateHumanRecordActionView(
        action: HomeRecordAction?,
        titleView: TextView,
        iconView: View,
        speakerView: View,
        disclaimerView: View,
    ) {
        action ?: return
        val isSourceAction = isSourceAction(action)
        val isSourceResult = isSourceResult(action)
        // Unlike the pet card, RESULT hides this card's title and shows the speaker and disclaimer
        // instead.
        speakerView.isVisible = isSourceResult
        disclaimerView.isVisible = isSourceResult
        titleView.isVisible = !isSourceResult
        when {
            isActiveRecording(action) -> applyRecordTitleStyle(titleView, action.recordingTitle, NORMAL_TEXT_COLOR, ACTION_TITLE_TEXT_SIZE_SP)
            isSourceAction && recordStage == RecordStage.NO_SOUND ->
                applyRecordTitleStyle(titleView, noSoundMessage, SECONDARY_TEXT_COLOR, RECORD_RESULT_TEXT_SIZE_SP)
            isSourceAction && recordStage == RecordStage.TRANSLATING ->
                applyRecordTitleStyle(titleView, "正在翻译中...", NORMAL_TEXT_COLOR, ACTION_TITLE_TEXT_SIZE_SP)
            isSourceResult -> applyRecordTitleStyle(titleView, sourceResultText(action), NORMAL_TEXT_COLOR, RECORD_RESULT_TEXT_SIZE_SP)
            else -> applyRecordTitleStyle(titleView, action.title, NORMAL_TEXT_COLOR, ACTION_TITLE_TEXT_SIZE_SP)
        }
        applyRecordingIconState(iconView, isActiveRecording(action))
    }

    /**
     * Gravity, color and size are set on every call because the same TextView alternates between
     * 18 sp titles and 13 sp results.
     */
    private fun applyRecordTitleStyle(titleView: TextView, text: String, color: Int, textSizeSp: Float) {
        titleView.text = text
        titleView.gravity = Gravity.CENTER
        titleView.setTextColor(color)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp)
    }

    private fun petNoSoundText(): String {
        return when (section) {
            HomeSection.DOG_LANGUAGE -> "未检测到狗叫声"
            HomeSection.CAT_LANGUAGE -> "未检测到猫叫声"
            HomeSection.PET_ARCHIVE -> "未检测到宠物声"
        }
    }

    private fun petResultText(): String {
        // A blank interpretation falls back to a fixed default sentence.
        return interpretedPetVoice.ifBlank {
            "可能在寻求你的关注"
        }
    }

    private fun isActiveRecording(action: HomeRecordAction): Boolean {
        return recordStage == RecordStage.RECORDING && activeRecordAction?.id == action.id
    }

    private fun isSourceAction(action: HomeRecordAction): Boolean {
        return completedRecordActionId == action.id
    }

    private fun isSourceResult(action: HomeRecordAction): Boolean {
        // RESULT appears only on the card whose recording completed; the other card keeps its
        // default title.
        return recordStage == RecordStage.RESULT && isSourceAction(action)
    }

    private fun sourceResultText(action: HomeRecordAction): String {
        // The pet-voice action shows the interpreted text; any other action shows a fixed
        // conversion line naming the section's pet language.
        return if (action.id == HomeViewModel.ACTION_PET_VOICE) {
            petResultText()
        } else {
            "已转换为${petVoiceLabel()}"
        }
    }

    private fun petVoiceLabel(): String {
        return if (section == HomeSection.DOG_LANGUAGE) "汪语" else "喵语"
    }

    private fun applyRecordingIconState(iconView: View, isRecording: Boolean) {
        // While recording, the icon is dimmed to 0.75 alpha and shrunk to 0.92 scale; every other
        // state restores 1.
        iconView.alpha = if (isRecording) RECORDING_ICON_ALPHA else NORMAL_ICON_ALPHA
        iconView.scaleX = if (isRecording) RECORDING_ICON_SCALE else NORMAL_ICON_SCALE
        iconView.scaleY = if (isRecording) RECORDING_ICON_SCALE else NORMAL_ICON_SCALE
    }

    internal fun onFeatureClick(item: HomeFeatureCard) {
        // Every sound card goes through the interstitial gate before playback.
        playAudioAfterInterstitial(item.audioRes)
    }

    private fun playPetTranslationAudio() {
        if (!isPetTranslationResult()) return
        // Nothing plays when no sound was selected.
        translatedPetSoundRes?.let(::playAudio)
    }

    private fun playHumanTranslationAudio() {
        if (!isHumanTranslationResult()) return
        speakHumanTranslation(petResultText())
    }

    private fun playSourceTranslation(action: HomeRecordAction) {
        // The human-voice card replays the selected pet sound; any other card speaks the
        // interpreted text.
        if (action.id == HomeViewModel.ACTION_HUMAN_VOICE) {
            playPetTranslationAudio()
        } else {
            playHumanTranslationAudio()
        }
    }

    private fun speakHumanTranslation(text: String) {
        // The callback touches the context only while the fragment is still alive.
        humanVoicePlayer?.speak(text) {
            if (isFragmentAlive()) {
                Toast.makeText(requireContext(), "人声播放不可用", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun isPetTranslationResult(): Boolean {
        // A pet-sound result exists only when a human-voice recording reached RESULT; the check
        // below is the reverse case.
        return recordStage == RecordStage.RESULT && completedRecordActionId == HomeViewModel.ACTION_HUMAN_VOICE
    }

    private fun isHumanTranslationResult(): Boolean {
        return recordStage == RecordStage.RESULT && completedRecordActionId == HomeViewModel.ACTION_PET_VOICE
    }

    private fun playAudioAfterInterstitial(audioRes: Int) {
        if (!isFragmentAlive()) return
        // If the host is not MainActivity, or reports that no ad was shown, audio plays at once;
        // otherwise playback waits for onComplete and is dropped if the view is gone by then.
        val host = activity as? MainActivity
        val interstitialShown = host?.showAudioPlayAd(
            adKey = audioAdKey(),
            onComplete = {
                if (isFragmentAlive()) {
                    playAudio(audioRes)
                }
            },
        ) ?: false
        if (!interstitialShown) {
            playAudio(audioRes)
        }
    }

    private fun audioAdKey(): String {
        // Only the dog section uses the dog key; the cat and archive sections share the cat key.
        return if (section == HomeSection.DOG_LANGUAGE) {
            AdsKeys.FullScreen.DOG_AUDIO_PLAY
        } else {
            AdsKeys.FullScreen.CAT_AUDIO_PLAY
        }
    }

    private fun playAudio(audioRes: Int) {
        // The failure lambda shows a toast only while the view still exists.
        audioPlayer.play(requireContext(), audioRes) {
            if (isFragmentAlive()) {
                Toast.makeText(requireContext(), "音频播放失败", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onDestroyView() {
        // Posts are removed first so none run against a torn-down view; then dialogs, the ad
        // handle, the players and the analyzer are released, and the binding is dropped just
        // before super.
        recordHandler.removeCallbacksAndMessages(null)
        activeRecordAction = null
        recordStage = RecordStage.IDLE
        pendingPermissionAction = null
        rewardUnlockDialog?.dismiss()
        rewardUnlockDialog = null
        audioPermissionDialog?.dismiss()
        audioPermissionDialog = null
        rewardAdHandle?.destroy()
        rewardAdHandle = null
        rewardPassActionId = null
        audioPlayer.release()
        humanVoicePlayer?.release()
        humanVoicePlayer = null
        petVoiceAnalyzer.release()
        // Detached so the fragment-owned adapter, which outlives the view, no longer references
        // the old RecyclerView.
        binding.rvFeatures.adapter = null
        _binding = null
        super.onDestroyView()
    }

    private fun isFragmentAlive(): Boolean {
        // Both checks are needed: attached to a host and the view not yet destroyed; every
        // deferred callback calls this before touching the binding or the context.
        return isAdded && _binding != null
    }

    /**
     * Flow runs IDLE to RECORDING, then either to NO_SOUND and back to IDLE after a delay, or to
     * TRANSLATING and then RESULT; the next start moves RESULT back to IDLE.
     */
    private enum class RecordStage {
        IDLE,
        RECORDING,
        NO_SOUND,
        TRANSLATING,
        RESULT,
    }

    private class SoundGridSpacingDecoration(
        private val spanCount: Int,
        private val horizontalSpacing: Int,
        private val verticalSpacing: Int,
    ) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State,
        ) {
            val position = parent.getChildAdapterPosition(view)
            // Items with no adapter position, such as ones being removed, get no offsets.
            if (position == RecyclerView.NO_POSITION) return
            // Split the horizontal gap evenly across the columns of the grid.
            val column = position % spanCount
            // Example with 9 px spacing and 3 columns: column 0 gets left 0 and right 6, column 1
            // gets 3 and 3, column 2 gets 6 and 0. Each gap then totals 9 and every item gives up
            // 6; integer division truncates uneven values.
            outRect.left = horizontalSpacing * column / spanCount
            outRect.right = horizontalSpacing * (spanCount - 1 - column) / spanCount
            // Every item, including the last row, gets the same bottom gap.
            outRect.bottom = verticalSpacing
        }
    }

    companion object {
        private const val ARG_SECTION = "arg_section"
        /**
         * Both delays are 1300 ms, one for how long the translating state shows and one for the
         * no-sound message.
         */
        private const val TRANSLATING_DELAY_MILLIS = 1300L
        private const val NO_SOUND_DISPLAY_DELAY_MILLIS = 1300L
        private const val SOUND_GRID_SPAN_COUNT = 3
        private const val SOUND_GRID_HORIZONTAL_SPACE_DP = 9f
        private const val SOUND_GRID_VERTICAL_SPACE_DP = 10f
        private const val RECORD_AUDIO_DENIED_TOAST = "需要麦克风权限才能录音"
        /**
         * Key that PermissionRequestHelper uses to track this permission request.
         */
        private const val RECORD_AUDIO_PERMISSION_KEY = "home_record_audio"
        private val NORMAL_TEXT_COLOR = Color.parseColor("#111111")
        private val SECONDARY_TEXT_COLOR = Color.parseColor("#A8A8A8")
        private const val ACTION_TITLE_TEXT_SIZE_SP = 18f
        private const val RECORD_RESULT_TEXT_SIZE_SP = 13f

        private const val NORMAL_ICON_ALPHA = 1f
        private const val RECORDING_ICON_ALPHA = 0.75f
        private const val NORMAL_ICON_SCALE = 1f
        private const val RECORDING_ICON_SCALE = 0.92f

        /**
         * The section is stored by name in arguments so it survives fragment recreation; the lazy
         * section property reads it back.
         */
        fun newInstance(section: HomeSection): HomeFragment {
            return HomeFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_SECTION, section.name)
                }
            }
        }
    }
}
