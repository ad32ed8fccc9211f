/*
 * Holds the fixed setup of the four bottom-navigation tabs as four parallel lists of four entries,
 * where index i in every list describes the same tab. Only the first tab uses the section-driven
 * HomeFragment, set to CAT_LANGUAGE; the other three tabs use their own Fragment classes.
 */
package com.zenderio.mgyy.ui.main.vm

import androidx.fragment.app.Fragment
import com.zenderio.mgyy.R
import com.zenderio.mgyy.ui.main.fragment.HomeFragment
import com.zenderio.mgyy.ui.main.fragment.MineFragment
import com.zenderio.mgyy.ui.main.fragment.PetProfileFragment
import com.zenderio.mgyy.ui.main.fragment.WangYuFragment
import com.zenderio.mgyy.ui.main.model.HomeSection

/**
 * A plain class rather than an androidx ViewModel, so each new instance creates fresh fragment
 * objects when it is constructed.
 */
class MainViewModel {

    /**
     * 底部导航未选中状态图标
     */
    val unselectedTabImages = listOf(
        R.mipmap.ic_tab_unselect_1,
        R.mipmap.ic_tab_unselect_2,
        R.mipmap.ic_tab_unselect_3,
        R.mipmap.ic_tab_unselect_4
    )

    /**
     * 底部导航选中状态图标
     */
    val selectedTabImages = listOf(
        R.mipmap.ic_tab_select_1,
        R.mipmap.ic_tab_select_2,
        R.mipmap.ic_tab_select_3,
        R.mipmap.ic_tab_select_4
    )

    /**
     * 底部导航标题
     */
    val tabTitles = listOf(
        "喵语",
        "汪语",
        "萌宠档案",
        "我的"
    )

    /**
     * 四个一级 Tab 对应的 Fragment。
     */
    val fragments: List<Fragment> = listOf(
        HomeFragment.newInstance(HomeSection.CAT_LANGUAGE),
        WangYuFragment(),
        PetProfileFragment(),
        MineFragment()
    )
}
