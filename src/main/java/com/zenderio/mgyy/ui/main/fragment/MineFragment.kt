package com.zenderio.mgyy.ui.main.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.zenderio.mgyy.R
import com.zenderio.mgyy.databinding.FragmentMineBinding
import com.zenderio.mgyy.ui.main.activity.AgreementActivity
import com.zenderio.mgyy.ui.main.activity.FeedbackActivity
import com.zenderio.mgyy.ui.main.base.BaseFragment

/**
 * Handles clicks for all five rows itself; initListen registers this fragment as their listener.
 */
class MineFragment : BaseFragment(), View.OnClickListener {
    private lateinit var binding: FragmentMineBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Must be assigned before initListen runs, since binding is lateinit and reading it
        // earlier throws.
        binding = FragmentMineBinding.inflate(layoutInflater)

        // 初始化监听
        initListen()
        return binding.root
    }

    fun initListen() {
        binding.rlVersionUpdate.setOnClickListener(this)
        binding.rlPrivacyPolicy.setOnClickListener(this)
        binding.rlUserAgreement.setOnClickListener(this)
        binding.rlFeedback.setOnClickListener(this)
        binding.rlContactUs.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view, or an id not listed below, does nothing.
        v?.let {
            when (it.id) {
                R.id.rlVersionUpdate -> {
                    Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show()
                }

                R.id.rlPrivacyPolicy -> {
                    openPrivateZC()
                }

                R.id.rlUserAgreement -> {
                    openUserXY()
                }

                R.id.rlFeedback -> { //意见反馈
                    openFeedback()
                }

                R.id.rlContactUs -> { // 联系我们
                    openConnectUs()
                }
            }
        }
    }

    private fun openFeedback() {
        // requireContext throws when the fragment is detached, while openUserXY and openPrivateZC
        // use context?.let and simply skip.
        startActivity(Intent(requireContext(), FeedbackActivity::class.java))
    }

    private fun openUserXY() {
        // 用户协议
        context?.let { safeContext ->
            AgreementActivity.startUserAgreement(safeContext)
        }
    }

    private fun openConnectUs() {
        // Shows the contact text from R.string.mine_contact_value as a short toast; nothing is
        // dialled or opened.
        Toast.makeText(
            requireContext(),
            getString(R.string.mine_contact_value),
            Toast.LENGTH_SHORT
        ).show()
    }

    private fun openPrivateZC() {
        context?.let { safeContext ->
            AgreementActivity.startPrivacy(safeContext)
        }
    }
}
