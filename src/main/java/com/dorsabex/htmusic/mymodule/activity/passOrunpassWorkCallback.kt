package com.dorsabex.htmusic.mymodule.activity

import android.view.View
import com.lzy.okgo.model.HttpParams
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.util.DialogUtil

/**
 * Callback taking an accept flag and a remark. Only a true flag triggers work; false returns
 * without doing anything.
 */
class passOrunpassWorkCallback(
        val activity: RecruiterOrderDetailActivity
        , val isSecondCheck: Boolean
        , val params: HttpParams
        , val btnPass: View
        , val btnUnPass: View
) : (Boolean, String) -> Unit {
    override fun invoke(isPass: Boolean, remark: String) {
        // With isSecondCheck set, nothing is sent here; the remark goes to PassOrUnpassWorkConfirm, which
        // runs after the user confirms the dialog.
        if (isPass) {
            //第二次验收时需要二次确认
            if (isSecondCheck) {
                DialogUtil.showDoubleBtnDialog(activity, "温馨提示", "为保证质量，同一作品最多可验收两次，若本次未通过，本次合作将终止，请谨慎确认。", "取消", "确认", callback = PassOrUnpassWorkConfirm(activity, params, btnPass, btnUnPass, remark))
            } else {
                // The remark is written into the shared params under "fail_remark" before the
                // request is sent.
                params.put("fail_remark", remark)
                //提交未通过的备注
                NetWork.getinspectfail(activity, params, PassOrUnpassWorkFailCallback(activity, btnPass, btnUnPass))
            }
        }
    }
}
