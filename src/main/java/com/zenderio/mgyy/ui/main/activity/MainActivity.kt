/*
 * Hosts a ViewPager2 of fragments listed in MainViewModel and drives it only from the bottom tab
 * bar, since swiping is turned off. A tab tap goes to switchToTab, which moves the pager and then
 * shows a transition ad. While that ad runs, tabSwitchAdInProgress is set and tab clicks are
 * disabled. lastSelectedTabIndex is shared by the tap handler and the page callback, so the tab
 * highlight, the current page and the stored index stay in step.
 */
package com.zenderio.mgyy.ui.main.activity

import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.gyf.immersionbar.ImmersionBar
import com.zenderio.mgyy.R
import com.zenderio.mgyy.ads.AdsKeys
import com.zenderio.mgyy.databinding.ActivityMainBinding
import com.zenderio.mgyy.ui.main.base.BaseActivity
import com.zenderio.mgyy.ui.main.vm.MainViewModel

class MainActivity : BaseActivity() {

    private val viewModel: MainViewModel = MainViewModel()
    private lateinit var binding: ActivityMainBinding

    /**
     * Index of the page actually showing; taps are compared against it to decide between
     * re-highlighting, reverting or switching.
     */
    private var lastSelectedTabIndex = 0
    /**
     * True from showTabSwitchAd until its completion callback runs or the ad fails to show.
     */
    private var tabSwitchAdInProgress = false

    override fun shouldShowAd(): Boolean = true

    override fun shouldShowReturnAd(): Boolean = true

    override fun getEntryAdKey(): String = AdsKeys.FullScreen.HOME_ENTRY

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
    }

    private fun initView() {
        // 设置状态栏图标为黑色
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        // 设置 ViewPager2 适配器
        binding.viewPager.adapter = MainFragmentStateAdapter(this)
        // 设置预加载页面数量
        binding.viewPager.offscreenPageLimit = viewModel.fragments.size
        // 禁用用户滑动切换（由底部TAB控制）
        binding.viewPager.isUserInputEnabled = false
        binding.bottomTab.selectedTextColor = ContextCompat.getColor(this, R.color.black)
        binding.bottomTab.normalTextColor = ContextCompat.getColor(this, R.color.text_secondary)
        // 设置底部 Tab
        binding.bottomTab.setTabs(
            normalIcons = viewModel.unselectedTabImages,
            selectedIcons = viewModel.selectedTabImages,
            titles = viewModel.tabTitles,
        )

        // Seeded before the handlers are attached so that the first tap is compared with the real
        // starting page.
        lastSelectedTabIndex = binding.viewPager.currentItem
        // 底部 Tab 点击事件（切换后插半插屏）
        binding.bottomTab.onTabSelected = ::switchToTab
        // ViewPager2 页面切换事件
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Keeps the index and highlight in sync when the page changes by code rather than
                // by a tap.
                lastSelectedTabIndex = position
                binding.bottomTab.selectTab(position)
            }
        })
    }

    private fun switchToTab(position: Int) {
        // Positions outside the fragment list are ignored.
        if (position < 0 || position >= viewModel.fragments.size) return
        // Re-tapping the open tab only re-highlights it, with no page change and no ad.
        if (position == lastSelectedTabIndex) {
            binding.bottomTab.selectTab(position)
            return
        }
        if (tabSwitchAdInProgress) {
            // During an ad, the highlight goes back to the stored tab, so the tapped tab never
            // appears selected.
            binding.bottomTab.selectTab(lastSelectedTabIndex)
            return
        }

        // The page switches before the ad. Example: on tab 0, a tap on 2 shows page 2, stores 2
        // and starts the ad.
        binding.bottomTab.selectTab(position)
        binding.viewPager.currentItem = position
        lastSelectedTabIndex = position
        showTabSwitchAd()
    }

    private fun showTabSwitchAd() {
        tabSwitchAdInProgress = true
        binding.bottomTab.setTabClickEnabled(false)
        val shown = showTransitionAd(
            AdsKeys.FullScreen.HOME_TAB_SWITCH,
            {
                tabSwitchAdInProgress = false
                binding.bottomTab.setTabClickEnabled(true)
            },
        )
        // If showTransitionAd returns false, the flag and clicks are reset here rather than left
        // to the completion callback.
        if (!shown) {
            tabSwitchAdInProgress = false
            binding.bottomTab.setTabClickEnabled(true)
        }
    }

    /**
     * Passes a caller-chosen ad key to showTransitionAd; the result tells whether an ad was shown.
     */
    fun showAudioPlayAd(adKey: String, onComplete: () -> Unit): Boolean {
        return showTransitionAd(adKey, onComplete)
    }

    fun showPetProfileActionAd(adKey: String, onComplete: () -> Unit): Boolean {
        return showTransitionAd(adKey, onComplete)
    }

    /**
     * ViewPager2 Adapter
     */
    inner class MainFragmentStateAdapter(fragmentActivity: FragmentActivity) :
        FragmentStateAdapter(fragmentActivity) {
        override fun getItemCount() = viewModel.fragments.size
        /**
         * Returns the instance stored in the view model's list rather than creating a new
         * fragment.
         */
        override fun createFragment(position: Int) = viewModel.fragments[position]
    }
}
