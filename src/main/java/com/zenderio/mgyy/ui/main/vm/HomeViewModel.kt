/*
 * Builds the home screen model for one HomeSection and exposes it as a StateFlow of UiState. The
 * section is fixed at construction and passed in through the nested Factory, and the init block
 * runs loadScreen at once. loadScreen hands a builder to the base class's loadUiState together
 * with the private mutable flow. That builder combines the section title, two record buttons from
 * buildRecordActions and a card list from buildFeatures. All content is hard-coded per section, so
 * calling loadScreen again rebuilds the same content.
 */
package com.zenderio.mgyy.ui.main.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zenderio.mgyy.R
import com.zenderio.mgyy.core.base.BaseViewModel
import com.zenderio.mgyy.core.model.UiState
import com.zenderio.mgyy.ui.main.model.HomeFeatureCard
import com.zenderio.mgyy.ui.main.model.HomeRecordAction
import com.zenderio.mgyy.ui.main.model.HomeScreenModel
import com.zenderio.mgyy.ui.main.model.HomeSection
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class HomeViewModel(
    private val section: HomeSection
) : BaseViewModel() {

    /**
     * Starts as UiState.Loading; only this class can write it, and observers read the read-only
     * view declared below.
     */
    private val _uiState = MutableStateFlow<UiState<HomeScreenModel>>(UiState.Loading)
    val uiState: StateFlow<UiState<HomeScreenModel>> = _uiState.asStateFlow()

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so _uiState must
     * stay declared above this block or loadScreen would find it uninitialized.
     */
    init {
        loadScreen()
    }

    /**
     * 每个页面都使用同一种结构，
     * 只是 section / record copy / featureCard 数据不同。
     */
    fun loadScreen() {
        // The lambda is the work given to the base class helper, which also receives _uiState as
        // the flow to update; the model the lambda returns is the screen content.
        loadUiState(_uiState) {
            HomeScreenModel(
                title = section.sectionTitle,
                recordActions = buildRecordActions(section),
                features = buildFeatures(section)
            )
        }
    }

    /**
     * 圆形按钮分为两类：
     * 1. 当前宠物声音，展示结果可以不同
     * 2. 人声，结果统一为“正在转换成宠物更懂的表达”
     */
    private fun buildRecordActions(section: HomeSection): List<HomeRecordAction> {
        // Always returns exactly two actions, pet voice first and human voice second; their ids
        // are the companion constants, so callers can tell them apart without relying on the
        // titles.
        return listOf(
            HomeRecordAction(
                id = ACTION_PET_VOICE,
                title = when (section) {
                    // Each when has no else branch, so it compiles only while these three cases
                    // cover every HomeSection; adding a section forces new texts here and a new
                    // branch in buildFeatures.
                    HomeSection.CAT_LANGUAGE -> "长按录喵声"
                    HomeSection.DOG_LANGUAGE -> "长按录汪声"
                    HomeSection.PET_ARCHIVE -> "长按录宠物声"
                },
                recordingTitle = when (section) {
                    HomeSection.CAT_LANGUAGE -> "正在录喵声..."
                    HomeSection.DOG_LANGUAGE -> "正在录汪声..."
                    HomeSection.PET_ARCHIVE -> "正在录宠物声..."
                },
                finishedMessage = when (section) {
                    HomeSection.CAT_LANGUAGE -> "喵声已录制，正在翻译猫咪心情"
                    HomeSection.DOG_LANGUAGE -> "汪声已录制，正在翻译狗狗心情"
                    HomeSection.PET_ARCHIVE -> "宠物声音已录制，正在生成记录"
                }
            ),
            HomeRecordAction(
                id = ACTION_HUMAN_VOICE,
                title = "长按录人声",
                recordingTitle = "正在录人声...",
                finishedMessage = "人声已录制，正在转换成宠物更懂的表达"
            )
        )
    }

    /**
     * 根据不同页面，返回不同的功能卡片列表。
     */
    private fun buildFeatures(section: HomeSection): List<HomeFeatureCard> {
        return when (section) {
            // PET_ARCHIVE has no card set of its own and shows the same 12 cat cards as
            // CAT_LANGUAGE; only DOG_LANGUAGE switches to the dog set.
            HomeSection.CAT_LANGUAGE,
            HomeSection.PET_ARCHIVE -> buildCatFeatures()
            HomeSection.DOG_LANGUAGE -> buildDogFeatures()
        }
    }

    /**
     * 喵语板块卡片
     */
    private fun buildCatFeatures(): List<HomeFeatureCard> {
        // Arguments are positional (id, title, drawable resource, raw sound resource); the ids are
        // distinct within the list and prefixed cat_, so they cannot clash with the dog set.
        return listOf(
            HomeFeatureCard("cat_happy", "高兴", R.drawable.img_cat_happy, R.raw.sound_cat_happy),
            HomeFeatureCard("cat_sad", "伤心", R.drawable.img_cat_sad, R.raw.sound_cat_sad),
            HomeFeatureCard("cat_coquettish", "撒娇", R.drawable.img_cat_coquettish, R.raw.sound_cat_coquettish),
            HomeFeatureCard("cat_angry", "生气", R.drawable.img_cat_angry, R.raw.sound_cat_angry),
            HomeFeatureCard("cat_scared", "恐惧", R.drawable.img_cat_scared, R.raw.sound_cat_scared),
            HomeFeatureCard("cat_hungry", "饿了", R.drawable.img_cat_hungry, R.raw.sound_cat_hungry),
            HomeFeatureCard("cat_mad", "发狂", R.drawable.img_cat_mad, R.raw.sound_cat_mad),
            HomeFeatureCard("cat_roar", "咆哮", R.drawable.img_cat_roar, R.raw.sound_cat_roar),
            HomeFeatureCard("cat_courtship", "求偶", R.drawable.img_cat_courtship, R.raw.sound_cat_courtship),
            HomeFeatureCard("cat_hiss", "嘶吼", R.drawable.img_cat_hiss, R.raw.sound_cat_hiss),
            HomeFeatureCard("cat_friendly", "友好", R.drawable.img_cat_friendly, R.raw.sound_cat_friendly),
            HomeFeatureCard("cat_find_kitten", "找小猫", R.drawable.img_cat_find_kitten, R.raw.sound_cat_find_kitten)
        )
    }

    /**
     * 汪语板块卡片
     */
    private fun buildDogFeatures(): List<HomeFeatureCard> {
        // Mirrors the cat list card for card, with the same order and titles but dog_ ids and dog
        // resources; only the last card differs, dog_find_puppy instead of cat_find_kitten.
        return listOf(
            HomeFeatureCard("dog_happy", "高兴", R.drawable.img_dog_happy, R.raw.sound_dog_happy),
            HomeFeatureCard("dog_sad", "伤心", R.drawable.img_dog_sad, R.raw.sound_dog_sad),
            HomeFeatureCard("dog_coquettish", "撒娇", R.drawable.img_dog_coquettish, R.raw.sound_dog_coquettish),
            HomeFeatureCard("dog_angry", "生气", R.drawable.img_dog_angry, R.raw.sound_dog_angry),
            HomeFeatureCard("dog_scared", "恐惧", R.drawable.img_dog_scared, R.raw.sound_dog_scared),
            HomeFeatureCard("dog_hungry", "饿了", R.drawable.img_dog_hungry, R.raw.sound_dog_hungry),
            HomeFeatureCard("dog_mad", "发狂", R.drawable.img_dog_mad, R.raw.sound_dog_mad),
            HomeFeatureCard("dog_roar", "咆哮", R.drawable.img_dog_roar, R.raw.sound_dog_roar),
            HomeFeatureCard("dog_courtship", "求偶", R.drawable.img_dog_courtship, R.raw.sound_dog_courtship),
            HomeFeatureCard("dog_hiss", "嘶吼", R.drawable.img_dog_hiss, R.raw.sound_dog_hiss),
            HomeFeatureCard("dog_friendly", "友好", R.drawable.img_dog_friendly, R.raw.sound_dog_friendly),
            HomeFeatureCard("dog_find_puppy", "找小狗", R.drawable.img_dog_find_puppy, R.raw.sound_dog_find_puppy)
        )
    }

    /**
     * 供 ViewModelProvider.Factory 使用，
     * 因为这个 ViewModel 的构造函数里带了 section 参数。
     */
    class Factory(
        private val section: HomeSection
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // modelClass is ignored and a HomeViewModel for the stored section is always returned,
            // so callers must ask for HomeViewModel or the unchecked cast fails where the result
            // is used.
            return HomeViewModel(section) as T
        }
    }

    companion object {
        /**
         * These are the id values of the two record actions; compare against these constants.
         */
        const val ACTION_PET_VOICE = "pet_voice"
        const val ACTION_HUMAN_VOICE = "human_voice"
    }
}
