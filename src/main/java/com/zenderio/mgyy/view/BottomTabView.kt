/*
 * Builds a horizontal bar of equal-width tabs, each an icon above a title, and tracks one selected
 * index. setTabs must run first: it stores the icon lists and creates the child views, and
 * selectTab does nothing until children exist. Clicks, selectTab and setTabs all change
 * selectedIndex and then call updateTabState, which recolours titles and swaps icons; only clicks
 * fire onTabSelected.
 */
package com.zenderio.mgyy.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * 底部导航栏
 */

class BottomTabView:LinearLayout {

    //自定义参数
    val imageSize:Int = 24
    /**
     * Passed to TextView.textSize, so it is in sp; imageSize is in dp and converted by dp2px.
     */
    val textSize:Float = 10f

    private var selectedIndex: Int = 0

    private var normalIcons: List<Int> = emptyList()

    private var selectedIcons: List<Int> = emptyList()

    private var tabClickEnabled: Boolean = true

    var selectedTextColor: Int = Color.parseColor("#000000")

    var normalTextColor: Int = Color.GRAY

    /**
     * Called only from a user click on a different, enabled tab, never from selectTab or setTabs.
     */
    var onTabSelected: ((Int) -> Unit)? = null


    constructor(context: Context) :   super(context) {
        initView()
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    private fun initView(){
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    /**
     * 设置tab
     */
    fun setTabs(
        normalIcons: List<Int>,
        selectedIcons: List<Int>,
        titles: List<String>,
        defaultIndex: Int = 0
    ) {
        require(normalIcons.size == titles.size && selectedIcons.size == titles.size) {
            "normalIcons, selectedIcons and titles size must be equal"
        }
        this.normalIcons = normalIcons
        this.selectedIcons = selectedIcons
        tabClickEnabled = true
        removeAllViews()
        // Titles must be non-empty, since coerceIn(0, -1) throws; a defaultIndex of 5 with three
        // titles selects index 2.
        selectedIndex = defaultIndex.coerceIn(0, titles.lastIndex)

        titles.indices.forEach { index ->
            addView(createTabView(index, titles[index]))
        }
        updateTabState()
    }

    /**
     * 切换选中位置
     */
    fun selectTab(index: Int) {
        if (childCount == 0) return
        selectedIndex = index.coerceIn(0, childCount - 1)
        updateTabState()
    }

    /**
     * 是否允许触发切换监听
     */
    fun setTabClickEnabled(enabled: Boolean) {
        tabClickEnabled = enabled
        // Disabling the child views also stops them receiving clicks, in addition to the
        // tabClickEnabled check in the listener.
        for (i in 0 until childCount) {
            getChildAt(i).isEnabled = enabled
        }
    }

    private fun createTabView(index: Int, title: String): View {
        val container = LinearLayout(context).apply {
            orientation = VERTICAL
            gravity = Gravity.CENTER
            // Zero width with weight 1 gives every tab the same share of the bar.
            layoutParams = LayoutParams(
                0,
                LayoutParams.WRAP_CONTENT,
                1f
            )
        }

        val iconView = ImageView(context).apply {
            if (normalIcons.isNotEmpty() && index < normalIcons.size) {
                setImageResource(normalIcons[index])
            }
            layoutParams = LinearLayout.LayoutParams(dp2px(imageSize.toFloat()), dp2px(imageSize.toFloat()))
            scaleType = ImageView.ScaleType.FIT_XY
        }

        val textView = TextView(context).apply {
            text = title
            textSize = this@BottomTabView.textSize
            setTextColor(normalTextColor)
            layoutParams = LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).apply { topMargin = dp2px(2f) }
        }

        container.addView(iconView)
        container.addView(textView)
        container.setOnClickListener {
            if (!tabClickEnabled) return@setOnClickListener
            // Tapping the already selected tab does nothing and fires no callback.
            if (selectedIndex == index) return@setOnClickListener
            selectedIndex = index
            updateTabState()
            onTabSelected?.invoke(index)
        }
        // The holder lets updateTabState reach the icon and title without searching the container.
        container.tag = TabHolder(iconView, textView)
        return container
    }

    private fun updateTabState() {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // Any child without a TabHolder tag is skipped rather than cast.
            val holder = child.tag as? TabHolder ?: continue
            val selected = i == selectedIndex
            holder.textView.setTextColor(if (selected) selectedTextColor else normalTextColor)
            // Icons change only when both lists cover this position; titles are recoloured
            // regardless.
            if (normalIcons.isNotEmpty() &&
                selectedIcons.isNotEmpty()
                && i < normalIcons.size
                && i < selectedIcons.size) {
                holder.iconView.setImageResource(if (selected) selectedIcons[i] else normalIcons[i])
            }
        }
    }

    private fun dp2px(dp: Float): Int {
        // Rounds to nearest: 24 dp at density 2.75 is 66 + 0.5, truncated to 66.
        return (dp * resources.displayMetrics.density + 0.5f).toInt()
    }

    private data class TabHolder(
        val iconView: ImageView,
        val textView: TextView
    )

}
