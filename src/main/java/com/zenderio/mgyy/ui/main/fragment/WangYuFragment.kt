/*
 * Drives a screen with two record cards and a grid of sound cards. Tapping a grid card plays its
 * sound, after a full-screen ad when the host shows one. Index 0 of the loaded actions binds to
 * the dog card and index 1 to the human card. A tap on a record card passes through the stage
 * checks, then a reward pass or a reward-ad dialog, then the microphone permission. Only after
 * that does beginRecording start PetVoiceAnalyzer. A second tap calls finishRecording, which moves
 * the card through NO_SOUND or TRANSLATING by tasks posted on recordHandler. recordStage,
 * activeRecordAction and completedRecordActionId are shared, and every change is redrawn by
 * refreshRecordActionViews.
 */
package com.zenderio.mgyy.ui.main.fragment

import android.Manifest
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
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenderio.mgyy.ads.Ads
import com.zenderio.mgyy.ads.AdsKeys
import com.zenderio.mgyy.core.model.UiState
import com.zenderio.mgyy.databinding.FragmentWangYuBinding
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

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

/**
 * The binding exists only between onCreateView and onDestroyView. Callbacks that can arrive later,
 * from ads, permissions, players or delayed tasks, check isFragmentAlive before touching views.
 */
class WangYuFragment : BaseFragment() {

    private var _binding: FragmentWangYuBinding? = null
    /**
     * Throws if read after onDestroyView has nulled _binding, so late callbacks must go through
     * isFragmentAlive first.
     */
    private val binding get() = _binding!!
    /**
     * Built on first access and scoped to the fragment, so it outlives view recreation. The
     * factory fixes the section to DOG_LANGUAGE.
     */
    private val viewModel by lazy {
        ViewModelProvider(this, HomeViewModel.Factory(HomeSection.DOG_LANGUAGE))
            .get(HomeViewModel::class.java)
    }
    /**
     * Created with the fragment rather than the view; onDestroyView detaches it from the
     * RecyclerView so the old view is not held.
     */
    private val adapter = HomeFeatureAdapter(::onFeatureClick)
    private val audioPlayer = AudioPlayer()
    private val petVoiceAnalyzer = PetVoiceAnalyzer()
    /**
     * Runs the two delayed tasks on the main thread: the reset after NO_SOUND and the promotion
     * from TRANSLATING to RESULT. Each removeCallbacksAndMessages(null) cancels both at once.
     */
    private val recordHandler = Handler(Looper.getMainLooper())
    /**
     * Only entries 0 and 1 are used. A missing entry leaves its card without a touch listener and
     * without refreshes.
     */
    private var recordActions: List<HomeRecordAction> = emptyList()
    /**
     * Set while RECORDING and kept through TRANSLATING, cleared on entering NO_SOUND or RESULT.
     * While set, taps on the other card only toast.
     */
    private var activeRecordAction: HomeRecordAction? = null
    /**
     * Marks which card shows the NO_SOUND, TRANSLATING or RESULT state; only resetRecordState
     * clears it.
     */
    private var completedRecordActionId: String? = null
    /**
     * Carries the action across the system permission prompt and is consumed once by the launcher
     * callback.
     */
    private var pendingPermissionAction: HomeRecordAction? = null
    private var rewardUnlockDialog: RewardUnlockDialog? = null
    private var audioPermissionDialog: AudioPermissionDialog? = null
    private var rewardAdHandle: Ads.RewardHandle? = null
    // Action unlocked by a watched reward ad; cleared once its result is shown.
    private var rewardPassActionId: String? = null
    private var recordStage = RecordStage.IDLE
    /**
     * Filled only by a dog-voice recording that had voice; blank means the default phrase is shown
     * and spoken.
     */
    private var interpretedPetVoice = ""
    /**
     * Filled only by a human-voice recording that had voice. If it stays null, the speaker tap
     * plays nothing.
     */
    private var translatedPetSoundRes: Int? = null
    private var humanVoicePlayer: HumanVoicePlayer? = null
    /**
     * Registered during field initialisation, because an activity-result launcher has to be
     * registered before the fragment is started.
     */
    private val recordPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        val context = context ?: return@registerForActivityResult
        val action = pendingPermissionAction
        // Cleared before the result is checked, so a later result cannot reuse an old action.
        pendingPermissionAction = null
        val allowed = PermissionRequestHelper.onRequestResult(
            context,
            RECORD_AUDIO_PERMISSION_KEY,
            Manifest.permission.RECORD_AUDIO,
            RECORD_AUDIO_DENIED_TOAST,
            granted
        )
        // Recording starts only if the helper reports the permission as usable and an action was
        // waiting.
        if (allowed && action != null) beginRecordingIfAlive(action)
    }
    /**
     * Per-stage text for the NO_SOUND title, set by finishRecording and restored to this default
     * by resetRecordState.
     */
    private var noSoundMessage = "未检测到狗叫声"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentWangYuBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Three columns; the same count is passed to the spacing decoration so the offsets match
        // the columns.
        binding.rvFeatures.layoutManager = GridLayoutManager(requireContext(), SOUND_GRID_SPAN_COUNT)
        binding.rvFeatures.setHasFixedSize(true)
        binding.rvFeatures.addItemDecoration(
            SoundGridSpacingDecoration(
                SOUND_GRID_SPAN_COUNT,
                DisplayUtil.dpToPx(requireContext(), SOUND_GRID_HORIZONTAL_SPACE_DP),
                DisplayUtil.dpToPx(requireContext(), SOUND_GRID_VERTICAL_SPACE_DP)
            )
        )
        binding.rvFeatures.adapter = adapter
        // Tapping the error text reloads the screen through the ViewModel.
        binding.tvError.setOnClickListener { viewModel.loadScreen() }
        // Created per view and released in onDestroyView, so the speaker taps only work while the
        // view exists.
        humanVoicePlayer = HumanVoicePlayer(requireContext())
        // The dog card's speaker speaks the human-language text from a dog recording, and the
        // human card's speaker plays the dog sound chosen for a human recording.
        binding.ivDogResultSpeaker.setOnClickListener { playHumanTranslationAudio() }
        binding.ivHumanResultSpeaker.setOnClickListener { playPetTranslationAudio() }
        observeState()
    }

    private fun observeState() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and restarts on return, so no
            // render runs on a stopped view.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collectLatest { state -> render(state) }
            }
        }
    }

    private fun render(uiState: UiState<HomeScreenModel>) {
        // The three flags come from the same state, so exactly one of progress, error and content
        // is visible.
        binding.progressBar.isVisible = uiState is UiState.Loading
        binding.tvError.isVisible = uiState is UiState.Error
        binding.contentGroup.isVisible = uiState is UiState.Success
        when (uiState) {
            is UiState.Loading -> Unit
            is UiState.Error -> binding.tvError.text = uiState.message
            is UiState.Success -> {
                // Touch listeners are rebound on every Success before the grid list is submitted.
                // They capture the action objects from that state.
                bindRecordActions(uiState.data.recordActions)
                adapter.submitList(uiState.data.features)
            }
        }
    }

    private fun bindRecordActions(actions: List<HomeRecordAction>) {
        recordActions = actions
        // The first action always drives the dog card and the second the human card, whatever
        // their ids.
        actions.getOrNull(0)?.let { action ->
            bindRecordAction(binding.cardDogRecord, action)
        }
        actions.getOrNull(1)?.let { action ->
            bindRecordAction(binding.cardHumanRecord, action)
        }
        refreshRecordActionViews()
    }

    private fun bindRecordAction(actionView: View, action: HomeRecordAction) {
        // Tap once to start recording, tap again to finish; a finished card replays its translation.
        actionView.setOnTouchListener { view, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    // Returning true on DOWN is what makes the view receive the matching UP.
                    view.isPressed = true
                    true
                }
                MotionEvent.ACTION_UP -> {
                    view.isPressed = false
                    // Checked in order: replay a shown result, finish this card's recording, start
                    // one if none is active, otherwise refuse. A card in RESULT therefore replays
                    // instead of starting again.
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
        // A new start is blocked while a NO_SOUND or TRANSLATING task is still pending, so that
        // task cannot overwrite the new recording.
        if (recordStage == RecordStage.NO_SOUND || recordStage == RecordStage.TRANSLATING) {
            Toast.makeText(requireContext(), "正在处理，请稍候", Toast.LENGTH_SHORT).show()
            return
        }
        // A shown result is cleared before a new recording, so a tap on the other card ends the
        // old result.
        if (recordStage == RecordStage.RESULT) resetRecordState()
        if (activeRecordAction != null) return
        // A pass earned earlier that never reached a result, for example because permission was
        // refused, still skips the ad.
        if (hasRewardPass(action)) {
            continueAfterUnlock(action)
            return
        }
        // When the ad layer reports no reward ad for this key, recording continues with no dialog.
        if (Ads.canShowRewardAd(rewardAdKey(action))) {
            showRewardUnlockDialog(action)
            return
        }
        continueAfterUnlock(action)
    }

    private fun showRewardUnlockDialog(action: HomeRecordAction) {
        // A host that is not an AppCompatActivity cannot show the ad, so recording continues
        // without one.
        val activity = activity as? AppCompatActivity ?: return continueAfterUnlock(action)
        // Dismisses any earlier dialog so only one is on screen.
        rewardUnlockDialog?.dismiss()
        rewardUnlockDialog = RewardUnlockDialog(requireContext(), { showRewardAdThenRecord(activity, action) }).also {
            it.show()
        }
    }

    private fun showRewardAdThenRecord(activity: AppCompatActivity, action: HomeRecordAction) {
        // Destroys the previous ad handle before requesting another, so only one ad callback stays
        // live.
        rewardAdHandle?.destroy()
        rewardAdHandle = Ads.showRewardAd(activity, rewardAdKey(action), object : Ads.RewardCallback() {
            override fun onCompleted() {
                // A completed ad grants the pass first, so a retry after a failed start does not
                // ask for another ad.
                grantRewardPassAndRecord(action)
            }

            // An unavailable ad is not held against the user; recording continues.
            override fun onUnavailable(code: Int, message: String) {
                continueAfterUnlockIfAlive(action)
            }

            // Closing early starts nothing and grants no pass; the next tap goes through the
            // dialog again.
            override fun onClosedWithoutReward() {
                if (isFragmentAlive()) {
                    Toast.makeText(requireContext(), "广告未完成，本次无法开始录音", Toast.LENGTH_SHORT).show()
                }
            }

            // Left empty because the pass is granted only in onCompleted.
            override fun onReward() {}
        })
    }

    private fun continueAfterUnlockIfAlive(action: HomeRecordAction) {
        if (!isFragmentAlive()) return
        continueAfterUnlock(action)
    }

    private fun grantRewardPassAndRecord(action: HomeRecordAction) {
        rewardPassActionId = action.id
        continueAfterUnlockIfAlive(action)
    }

    private fun rewardAdKey(action: HomeRecordAction): String {
        // Only the human-voice id uses the human key; every other id, including unknown ones,
        // falls to the dog-voice key.
        return if (action.id == HomeViewModel.ACTION_HUMAN_VOICE) {
            AdsKeys.Reward.DOG_HUMAN_RECORD_UNLOCK
        } else {
            AdsKeys.Reward.DOG_VOICE_RECORD_UNLOCK
        }
    }

    private fun continueAfterUnlock(action: HomeRecordAction) {
        // Returns silently when the fragment is detached, because the callers may run after an ad
        // or dialog.
        val context = context ?: return
        if (PermissionRequestHelper.hasPermission(context, Manifest.permission.RECORD_AUDIO)) {
            beginRecording(action)
        } else {
            showAudioPermissionDialog(action)
        }
    }

    private fun showAudioPermissionDialog(action: HomeRecordAction) {
        audioPermissionDialog?.dismiss()
        audioPermissionDialog = AudioPermissionDialog(requireContext()) {
            // Set before the request so the launcher callback can find it. It is cleared if the
            // helper decides not to ask, so no stale action is left.
            pendingPermissionAction = action
            val requested = PermissionRequestHelper.requestIfAllowed(
                requireContext(),
                RECORD_AUDIO_PERMISSION_KEY,
                Manifest.permission.RECORD_AUDIO,
                RECORD_AUDIO_DENIED_TOAST,
                recordPermissionLauncher
            )
            if (!requested) pendingPermissionAction = null
        }.also { it.show() }
    }

    private fun beginRecordingIfAlive(action: HomeRecordAction) {
        if (!isFragmentAlive()) return
        beginRecording(action)
    }

    private fun beginRecording(action: HomeRecordAction) {
        // Guards against a double start from permission or ad callbacks that arrive after a
        // recording began.
        if (activeRecordAction != null) return
        audioPlayer.release()
        // On failure no action is marked active and recordStage is left as it was, so the card
        // keeps its idle look.
        if (!petVoiceAnalyzer.start()) {
            Toast.makeText(requireContext(), "录音启动失败，请重试", Toast.LENGTH_SHORT).show()
            return
        }
        activeRecordAction = action
        recordStage = RecordStage.RECORDING
        refreshRecordActionViews()
    }

    private fun finishRecording(action: HomeRecordAction) {
        val current = activeRecordAction ?: return
        // Ignores a finish for any card but the recording one, or in any stage but RECORDING.
        if (current.id != action.id || recordStage != RecordStage.RECORDING) return
        val analysis = petVoiceAnalyzer.stop()
        // A null analysis counts the same as one without voice.
        val hasVoice = analysis?.hasVoice == true
        val isPetVoice = action.id == HomeViewModel.ACTION_PET_VOICE
        // Pending tasks are cleared before a new one is posted, so only one timer drives the
        // stage.
        recordHandler.removeCallbacksAndMessages(null)
        // Set in both branches so the card that recorded shows the next stage.
        completedRecordActionId = current.id
        if (!hasVoice) {
            noSoundMessage = if (isPetVoice) "未检测到清晰狗叫声" else "未检测到人声"
            activeRecordAction = null
            recordStage = RecordStage.NO_SOUND
            refreshRecordActionViews()
            // After 1300 ms the card returns to IDLE. The task does not check isFragmentAlive; it
            // is only cancelled because onDestroyView removes all callbacks.
            recordHandler.postDelayed({ resetRecordState() }, NO_SOUND_DISPLAY_DELAY_MILLIS)
            return
        }
        if (isPetVoice) {
            // Safe to unwrap here because hasVoice was true only for a non-null analysis.
            interpretedPetVoice = PetVoiceInterpreter.interpret(PetVoiceType.DOG, analysis!!)
        } else {
            translatedPetSoundRes = PetVoiceSoundSelector.selectForHumanVoice(PetVoiceType.DOG, analysis!!)
        }
        recordStage = RecordStage.TRANSLATING
        refreshRecordActionViews()
        recordHandler.postDelayed({
            if (!isFragmentAlive()) return@postDelayed
            // Promotes to RESULT only if the same recording is still the completed one; otherwise
            // the task does nothing.
            if (completedRecordActionId == current.id) {
                activeRecordAction = null
                recordStage = RecordStage.RESULT
                rewardPassActionId = null
                refreshRecordActionViews()
            }
        }, TRANSLATING_DELAY_MILLIS)
    }

    private fun hasRewardPass(action: HomeRecordAction): Boolean {
        return rewardPassActionId == action.id
    }

    private fun resetRecordState() {
        // Cancels queued tasks first so a delayed promotion cannot overwrite the IDLE stage set
        // below.
        recordHandler.removeCallbacksAndMessages(null)
        // Stops the analyzer even when it is not running; the result is discarded.
        petVoiceAnalyzer.stop()
        activeRecordAction = null
        completedRecordActionId = null
        recordStage = RecordStage.IDLE
        interpretedPetVoice = ""
        translatedPetSoundRes = null
        noSoundMessage = "未检测到狗叫声"
        refreshRecordActionViews()
    }

    private fun refreshRecordActionViews() {
        // Redraws only the cards that have an action, matching bindRecordActions.
        recordActions.getOrNull(0)?.let { action ->
            updatePetRecordActionView(
                action,
                binding.tvDogRecordAction,
                binding.ivDogRecordIcon,
                binding.viewDogRecordResultLine,
                binding.tvDogRecordDisclaimer,
                binding.ivDogResultSpeaker
            )
        }
        recordActions.getOrNull(1)?.let { action ->
            updateHumanRecordActionView(
                action,
                binding.tvHumanRecordAction,
                binding.ivHumanRecordIcon,
                binding.ivHumanResultSpeaker,
                binding.tvHumanRecordDisclaimer
            )
        }
    }

    private fun updatePetRecordActionView(
        action: HomeRecordAction,
        titleView: TextView,
        iconView: View,
        dividerView: View,
        disclaimerView: View,
        speakerView: View
    ) {
        val isSource = isSourceAction(action)
        val isResult = isSourceResult(action)
        dividerView.isVisible = isResult
        disclaimerView.isVisible = isResult
        // The dog card's speaker is always hidden here, while its divider and disclaimer follow
        // the RESULT state.
        speakerView.isVisible = false
        titleView.isVisible = true
        // Order decides the title. For example, a dog recording without voice gives stage
        // NO_SOUND: isActiveRecording is false, so the grey 13sp no-sound message is chosen.
        when {
            isActiveRecording(action) -> applyRecordTitleStyle(titleView, action.recordingTitle, NORMAL_TEXT_COLOR, 18f)
            isSource && recordStage == RecordStage.NO_SOUND -> applyRecordTitleStyle(titleView, noSoundMessage, SECONDARY_TEXT_COLOR, 13f)
            isSource && recordStage == RecordStage.TRANSLATING -> applyRecordTitleStyle(titleView, "正在翻译中...", NORMAL_TEXT_COLOR, 18f)
            isResult -> applyRecordTitleStyle(titleView, sourceResultText(action), NORMAL_TEXT_COLOR, 13f)
            else -> applyRecordTitleStyle(titleView, action.title, NORMAL_TEXT_COLOR, 18f)
        }
        applyRecordingIconState(iconView, isActiveRecording(action))
    }

    private fun updateHumanRecordActionView(
        action: HomeRecordAction,
        titleView: TextView,
        iconView: View,
        speakerView: View,
        disclaimerView: View
    ) {
        val isSource = isSourceAction(action)
        val isResult = isSourceResult(action)
        speakerView.isVisible = isResult
        disclaimerView.isVisible = isResult
        // In RESULT the human card hides its title and shows the speaker and disclaimer in its
        // place.
        titleView.isVisible = !isResult
        when {
            isActiveRecording(action) -> applyRecordTitleStyle(titleView, action.recordingTitle, NORMAL_TEXT_COLOR, 18f)
            isSource && recordStage == RecordStage.NO_SOUND -> applyRecordTitleStyle(titleView, noSoundMessage, SECONDARY_TEXT_COLOR, 13f)
            isSource && recordStage == RecordStage.TRANSLATING -> applyRecordTitleStyle(titleView, "正在翻译中...", NORMAL_TEXT_COLOR, 18f)
            isResult -> applyRecordTitleStyle(titleView, sourceResultText(action), NORMAL_TEXT_COLOR, 13f)
            else -> applyRecordTitleStyle(titleView, action.title, NORMAL_TEXT_COLOR, 18f)
        }
        applyRecordingIconState(iconView, isActiveRecording(action))
    }

    private fun applyRecordTitleStyle(titleView: TextView, text: String, color: Int, textSizeSp: Float) {
        titleView.text = text
        titleView.gravity = Gravity.CENTER
        titleView.setTextColor(color)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp)
    }

    private fun applyRecordingIconState(iconView: View, isRecording: Boolean) {
        // Dims the icon to 0.75 and shrinks it to 0.92 while this card records; all other states
        // use 1.
        iconView.alpha = if (isRecording) RECORDING_ICON_ALPHA else NORMAL_ICON_ALPHA
        iconView.scaleX = if (isRecording) RECORDING_ICON_SCALE else NORMAL_ICON_SCALE
        iconView.scaleY = if (isRecording) RECORDING_ICON_SCALE else NORMAL_ICON_SCALE
    }

    private fun onFeatureClick(item: HomeFeatureCard) {
        playAudioAfterInterstitial(item.audioRes)
    }

    private fun isActiveRecording(action: HomeRecordAction): Boolean {
        return recordStage == RecordStage.RECORDING && activeRecordAction?.id == action.id
    }

    private fun isSourceAction(action: HomeRecordAction): Boolean {
        return completedRecordActionId == action.id
    }

    private fun isSourceResult(action: HomeRecordAction): Boolean {
        return recordStage == RecordStage.RESULT && isSourceAction(action)
    }

    private fun sourceResultText(action: HomeRecordAction): String {
        return if (action.id == HomeViewModel.ACTION_PET_VOICE) {
            // A blank interpretation falls back to the same default phrase that
            // playHumanTranslationAudio speaks.
            interpretedPetVoice.ifBlank { "可能在寻求你的关注" }
        } else {
            "已转换为汪语"
        }
    }

    private fun playPetTranslationAudio() {
        // Only runs when the last result came from a human-voice recording.
        if (!isPetTranslationResult()) return
        translatedPetSoundRes?.let { playAudio(it) }
    }

    private fun playHumanTranslationAudio() {
        // Only runs when the last result came from a dog-voice recording.
        if (!isHumanTranslationResult()) return
        val text = interpretedPetVoice.ifBlank { "可能在寻求你的关注" }
        speakHumanTranslation(text)
    }

    private fun playSourceTranslation(action: HomeRecordAction) {
        // A human recording replays the chosen dog sound; any other id speaks the interpreted
        // text.
        if (action.id == HomeViewModel.ACTION_HUMAN_VOICE) {
            playPetTranslationAudio()
        } else {
            playHumanTranslationAudio()
        }
    }

    private fun speakHumanTranslation(text: String) {
        // The failure callback shows its toast only if the view still exists.
        humanVoicePlayer?.speak(text) {
            if (isFragmentAlive()) Toast.makeText(requireContext(), "人声播放不可用", Toast.LENGTH_SHORT).show()
        }
    }

    private fun isPetTranslationResult(): Boolean {
        return recordStage == RecordStage.RESULT && completedRecordActionId == HomeViewModel.ACTION_HUMAN_VOICE
    }

    private fun isHumanTranslationResult(): Boolean {
        return recordStage == RecordStage.RESULT && completedRecordActionId == HomeViewModel.ACTION_PET_VOICE
    }

    private fun playAudioAfterInterstitial(audioRes: Int) {
        if (!isFragmentAlive()) return
        // A host that is not MainActivity, or a null result, counts as not shown. When the ad is
        // shown, playback waits for the ad's callback.
        val shown = (activity as? MainActivity)?.showAudioPlayAd(AdsKeys.FullScreen.DOG_AUDIO_PLAY) {
            if (isFragmentAlive()) playAudio(audioRes)
        } ?: false
        // With no ad shown, the sound plays at once, so each tap plays its sound exactly once
        // either way.
        if (!shown) playAudio(audioRes)
    }

    private fun playAudio(audioRes: Int) {
        audioPlayer.play(requireContext(), audioRes) {
            if (isFragmentAlive()) Toast.makeText(requireContext(), "音频播放失败", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onDestroyView() {
        // Pending tasks are cancelled before the analyzer and players are released, so no delayed
        // task runs against a released view.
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
        // The adapter is detached before the binding is nulled, because the binding getter is
        // still needed here.
        binding.rvFeatures.adapter = null
        _binding = null
        super.onDestroyView()
    }

    /**
     * Both checks are needed: the fragment can stay added while its view is already destroyed.
     */
    private fun isFragmentAlive(): Boolean = isAdded && _binding != null

    /**
     * Stages run IDLE to RECORDING, then to NO_SOUND and back to IDLE, or on through TRANSLATING
     * to RESULT. A RESULT is cleared back to IDLE by the next start.
     */
    private enum class RecordStage {
        IDLE,
        RECORDING,
        NO_SOUND,
        TRANSLATING,
        RESULT
    }

    /**
     * Splits the horizontal gap between the columns so every column gets the same width.
     */
    private class SoundGridSpacingDecoration(
        private val spanCount: Int,
        private val horizontalSpacing: Int,
        private val verticalSpacing: Int
    ) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view)
            if (position == RecyclerView.NO_POSITION) return
            // With 3 columns and 9 px, integer division gives offsets of 0/6, 3/3 and 6/0. Each
            // inner gap adds up to 9 and the outer edges get 0.
            val column = position % spanCount
            outRect.left = horizontalSpacing * column / spanCount
            outRect.right = horizontalSpacing * (spanCount - 1 - column) / spanCount
            // Every item gets the bottom space, the last row included.
            outRect.bottom = verticalSpacing
        }
    }

    companion object {
        private const val RECORD_AUDIO_PERMISSION_KEY = "wang_yu_record_audio"
        private const val RECORD_AUDIO_DENIED_TOAST = "需要麦克风权限才能录音"
        private const val SOUND_GRID_SPAN_COUNT = 3
        private const val SOUND_GRID_HORIZONTAL_SPACE_DP = 9f
        private const val SOUND_GRID_VERTICAL_SPACE_DP = 10f
        private const val RECORDING_ICON_ALPHA = 0.75f
        private const val RECORDING_ICON_SCALE = 0.92f
        private const val NORMAL_ICON_ALPHA = 1f
        private const val NORMAL_ICON_SCALE = 1f
        /**
         * The no-sound message and the translating stage each stay on screen for 1300 ms before
         * the next stage.
         */
        private const val NO_SOUND_DISPLAY_DELAY_MILLIS = 1300L
        private const val TRANSLATING_DELAY_MILLIS = 1300L
        private val NORMAL_TEXT_COLOR = Color.parseColor("#111111")
        private val SECONDARY_TEXT_COLOR = Color.parseColor("#A8A8A8")
    }
}
