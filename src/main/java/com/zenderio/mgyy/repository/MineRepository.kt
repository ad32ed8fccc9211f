/*
 * Defines what the "Mine" page needs: a call that builds its UI model, and a call that returns the
 * version-update tip text.
 */
package com.zenderio.mgyy.repository

import com.zenderio.mgyy.ui.main.model.MineUiModel

interface MineRepository {
    /** 构建“我的”页面数据（应用名称、版本号、联系方式等）。 */
    fun getMineUiModel(): MineUiModel

    /** 返回当前“版本更新”提示文案。 */
    fun getVersionTip(): String
}
