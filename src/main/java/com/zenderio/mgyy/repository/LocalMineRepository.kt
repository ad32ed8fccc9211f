/*
 * Builds the "Mine" page data from two string resources, read through the application context,
 * plus a hard-coded version name. The version-update tip is a fixed string, so no update check is
 * performed.
 */
package com.zenderio.mgyy.repository

import com.zenderio.mgyy.MainApplication
import com.zenderio.mgyy.R
import com.zenderio.mgyy.ui.main.model.MineUiModel

class LocalMineRepository : MineRepository {

    override fun getMineUiModel(): MineUiModel =
        MineUiModel(
            appName = MainApplication.getContext().getString(R.string.app_name),
            versionName = VERSION_NAME,
            contactValue = MainApplication.getContext().getString(R.string.mine_contact_value)
        )

    override fun getVersionTip(): String = VERSION_LATEST

    private companion object {
        const val VERSION_NAME = "1.0"
        /**
         * Built at compile time from VERSION_NAME, so changing the version also changes the tip
         * text.
         */
        const val VERSION_LATEST = "当前已是最新版本 v$VERSION_NAME"
    }
}
