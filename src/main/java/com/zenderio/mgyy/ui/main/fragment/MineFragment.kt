/*
 * Inflates the layout, sends each row click to MineViewModel, and turns the effects the view model
 * emits into toasts or activity launches. Effects are collected only while the view is at least
 * STARTED, so the view model reaches the fragment only through its effect flow. binding must exist
 * before initListen runs, and onCreateView ensures this by inflating first.
 */
package com.zenderio.mgyy.ui.main.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.zenderio.mgyy.R
import com.zenderio.mgyy.databinding.FragmentMineBinding
import com.zenderio.mgyy.ui.main.activity.AgreementActivity
import com.zenderio.mgyy.ui.main.activity.FeedbackActivity
import com.zenderio.mgyy.ui.main.base.BaseFragment
import com.zenderio.mgyy.ui.main.model.MineEffect
import com.zenderio.mgyy.ui.main.vm.MineViewModel
import kotlinx.coroutines.launch

/**
 * initListen registers this fragment as the listener of all five rows; each click goes through
 * MineViewModel, whose effects this fragment carries out.
 */
class MineFragment : BaseFragment(), View.OnClickListener {
    /**
     * Set only in onCreateView; initListen is public and throws if it is called before the view is
     * created.
     */
    private lateinit var binding: FragmentMineBinding
    /**
     * Created on first access, in the effect collector or on a click. ViewModelProvider(this)
     * scopes it to the fragment, so one instance outlives view recreation and configuration
     * changes.
     */
    private val viewModel by lazy {
        ViewModelProvider(this, MineViewModel.Factory())[MineViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentMineBinding.inflate(layoutInflater)

        // 初始化监听
        initListen()
        // Launched in the view's lifecycle scope, so collection ends when the view is destroyed.
        // repeatOnLifecycle also cancels collect below STARTED and starts it again each time the
        // view returns to STARTED.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.effect.collect(::onEffect)
            }
        }
        return binding.root
    }

    private fun onEffect(effect: MineEffect) {
        // Runs only while the view is STARTED, so the fragment is attached when the toast branch
        // calls requireContext.
        when (effect) {
            is MineEffect.ShowToast ->
                Toast.makeText(requireContext(), effect.message, Toast.LENGTH_SHORT).show()
            MineEffect.OpenPrivacyPolicy -> openPrivacyPolicy()
            MineEffect.OpenUserAgreement -> openUserAgreement()
            MineEffect.OpenFeedback -> openFeedback()
        }
    }

    fun initListen() {
        binding.rlVersionUpdate.setOnClickListener(this)
        binding.rlPrivacyPolicy.setOnClickListener(this)
        binding.rlUserAgreement.setOnClickListener(this)
        binding.rlFeedback.setOnClickListener(this)
        binding.rlContactUs.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view, or an id outside the five registered rows, does nothing.
        v?.let {
            when (it.id) {
                R.id.rlVersionUpdate -> {
                    viewModel.onVersionUpdateClick()
                }

                R.id.rlPrivacyPolicy -> {
                    viewModel.onPrivacyPolicyClick()
                }

                R.id.rlUserAgreement -> {
                    viewModel.onUserAgreementClick()
                }

                R.id.rlFeedback -> { //意见反馈
                    viewModel.onFeedbackClick()
                }

                R.id.rlContactUs -> { // 联系我们
                    viewModel.onContactUsClick()
                }
            }
        }
    }

    private fun openFeedback() {
        // requireContext throws when the fragment is detached, while openUserAgreement and
        // openPrivacyPolicy use context?.let and simply skip.
        startActivity(Intent(requireContext(), FeedbackActivity::class.java))
    }

    private fun openUserAgreement() {
        // 用户协议
        context?.let { safeContext ->
            AgreementActivity.startUserAgreement(safeContext)
        }
    }

    private fun openPrivacyPolicy() {
        context?.let { safeContext ->
            AgreementActivity.startPrivacy(safeContext)
        }
    }
}
