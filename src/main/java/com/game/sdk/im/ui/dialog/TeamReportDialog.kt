/*
 * Lets the user report a team chat message by picking one of six report categories and optionally
 * typing a reason. The categories are shown in a three-column grid. A selection callback keeps
 * each item's isSelected flag and mReportType in step. On submit, the message content is extracted
 * by type and sent with the team id, sender account, message uuid, reason and category id through
 * TeamReportTask. On success the edit panel is swapped for the success panel; on failure the error
 * text is shown as a toast.
 */
package com.game.sdk.im.ui.dialog

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.game.sdk.bean.BaseBean
import com.game.sdk.bean.im.ATAttachment
import com.game.sdk.bean.im.ReportTypeBean
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.im.ui.adapter.TeamReportAdapter
import com.game.sdk.im.utils.KeyboardUtils
import com.game.sdk.util.ToastUtils
import com.game.sdk.im.utils.extension.toResColor
import com.game.sdk.im.utils.extension.toResId
import com.game.sdk.im.utils.extension.toResLayoutId
import com.game.sdk.im.utils.extension.toResString
import com.game.sdk.im.utils.extension.toResStringId
import com.game.sdk.im.widget.ReportTypeItemDecoration
import com.game.sdk.task.TeamReportTask
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage

@Suppress("SpellCheckingInspection")
class TeamReportDialog(
    val mContext: Context,
    val teamId: String,
    val message: IMMessage
) : BasePageDialog(mContext) {
    private var mReportType = -1
    /**
     * Property initializers run in declaration order, so mReportType is first set to -1 and then
     * overwritten by getReportType with the first item's id, 1. If these two lines were swapped,
     * -1 would win and nothing would be preselected in the state.
     */
    private val reportTypeList = getReportType()
    private val reportTypeAdapter = TeamReportAdapter(reportTypeList)

    private lateinit var llEditReport: LinearLayout
    private lateinit var llReportSuccess: LinearLayout

    override fun getLayoutId(): Int {
        return "a_sdk_dialog_team_report".toResLayoutId()
    }

    override fun init() {
        initView()
        initListener()
    }

    private fun initView() {
        // Three columns put the six report types into two rows of three.
        val rvReportType = rootView.findViewById<RecyclerView>("rv_report_type".toResId())
        rvReportType.layoutManager = GridLayoutManager(rvReportType.context, 3)
        rvReportType.adapter = reportTypeAdapter
        rvReportType.addItemDecoration(ReportTypeItemDecoration())

        val descStr = context.getString("a_sdk_please_select_report_type".toResStringId())
        val span = SpannableString(descStr)
        val fColor = ForegroundColorSpan("a_sdk_color_ee5251".toResColor())
        // The span covers only index 0 to 1, so just the first character of the tip gets the color
        // resource.
        span.setSpan(fColor, 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        val reportTypeTips = rootView.findViewById<TextView>("tv_report_type_tips".toResId())
        reportTypeTips.text = span

        llEditReport = rootView.findViewById("ll_edit_report".toResId())
        llReportSuccess = rootView.findViewById("ll_report_success".toResId())
    }

    private fun initListener() {
        //提交
        val etReport = rootView.findViewById<EditText>("et_report".toResId())
        val tvSubmit = rootView.findViewById<TextView>("tv_submit".toResId())
        tvSubmit.setOnClickListener {
            // The keyboard is hidden on every tap, even when validation then stops the submit.
            KeyboardUtils.hideSoftInput(etReport)
            // Since getReportType preselects id 1, this branch only fires if mReportType is
            // negative again.
            if (mReportType < 0) {
                val toast =
                    context.getString("a_sdk_please_select_report_type_toast".toResStringId())
                ToastUtils.showToast(context, toast)
                return@setOnClickListener
            }
            // An empty field gives "" rather than null, and the reason is sent unchanged.
            val content = etReport.text?.toString()
            submitReport(content)
        }
        //返回
        val ivBack = rootView.findViewById<ImageView>("iv_back".toResId())
        ivBack.setOnClickListener {
            dismiss()
        }
        //完成
        val tvFinish = rootView.findViewById<TextView>("tv_finish_report".toResId())
        tvFinish.setOnClickListener {
            dismiss()
        }
        //类型选择
        reportTypeAdapter.setItemClickCallback { pos ->
            reportTypeList.forEachIndexed { index, bean ->
                if (bean.isSelected && index == pos) return@forEachIndexed
                //取消选中态
                if (bean.isSelected) {
                    // Any other selected item is cleared and redrawn, so at most one item stays
                    // selected. Tapping the already-selected item hits the early return on that
                    // index and changes nothing.
                    bean.isSelected = false
                    reportTypeAdapter.notifyItemChanged(index)
                }

                if (index == pos) {
                    //重新选择
                    bean.isSelected = true
                    // Example: item 0 (id 1) is selected and position 2 is tapped. Index 0 is
                    // cleared, index 2 is marked selected, and mReportType becomes 3.
                    mReportType = bean.id
                    reportTypeAdapter.notifyItemChanged(index)
                }
            }
        }
    }

    /**
     * 获取举报类型
     */
    private fun getReportType(): MutableList<ReportTypeBean> {
        val reportTypeList = mutableListOf<ReportTypeBean>()
        reportTypeList.add(ReportTypeBean(1, "a_sdk_spam_marketing".toResString(), true))
        reportTypeList.add(ReportTypeBean(2, "a_sdk_pornographic_information".toResString()))
        reportTypeList.add(ReportTypeBean(3, "a_sdk_harmful_information".toResString()))
        reportTypeList.add(ReportTypeBean(4, "a_sdk_illegal_information".toResString()))
        reportTypeList.add(ReportTypeBean(5, "a_sdk_personal_attacks".toResString()))
        reportTypeList.add(ReportTypeBean(6, "a_sdk_leak_information".toResString()))
        mReportType = reportTypeList.first().id
        return reportTypeList
    }

    /**
     * 提交举报
     */
    private fun submitReport(reportReason: String?) {
        // Text messages send their body, images send the attachment URL, and custom messages send
        // the msg only when the attachment is an ATAttachment. Every other case sends an empty
        // string.
        val content: String = when (message.msgType) {
            MsgTypeEnum.text -> message.content
            MsgTypeEnum.image -> (message.attachment as ImageAttachment).url
            MsgTypeEnum.custom -> {
                val attachment = message.attachment
                if (attachment is ATAttachment) {
                    attachment.msg
                } else {
                    ""
                }
            }

            else -> ""
        }
        val fromAccount = message.fromAccount
        val uuid = message.uuid

        TeamReportTask(
            teamId,
            fromAccount,
            uuid,
            content,
            reportReason,
            mReportType,
            object : IBaseCallBack<BaseBean> {
                override fun onSuccess(params: BaseBean?) {
                    // The edit panel and the success panel swap visibility; the finish button on
                    // the success panel then dismisses the dialog.
                    llEditReport.visibility = View.GONE
                    llReportSuccess.visibility = View.VISIBLE
                }

                override fun onFail(msg: String?) {
                    // The failure message is shown as given, and the form stays open so the user
                    // can submit again.
                    ToastUtils.showToast(context, msg)
                }
            }).postExecute()
    }
}
