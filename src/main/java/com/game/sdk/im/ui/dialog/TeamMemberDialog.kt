/*
 * Shows a team's members in a searchable list with a letter index and hands the picked account to
 * the caller before closing. init binds the views and wires the listeners, then asks
 * TeamMemberViewModel for the members. The first load and every search both answer through one
 * observer, which refills the shared mMemberList and updates the adapter. Clicks and the index
 * read positions from that list, so it must match what the adapter shows.
 */
package com.game.sdk.im.ui.dialog

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.game.sdk.bean.im.TeamMemberAllItemBean
import com.game.sdk.bean.im.TeamMemberBean
import com.game.sdk.bean.im.TeamMemberHeaderBean
import com.game.sdk.im.ui.adapter.TeamMemberAdapter
import com.game.sdk.im.ui.viewmodel.TeamMemberViewModel
import com.game.sdk.im.utils.KeyboardUtils
import com.game.sdk.im.utils.TeamMemberDiffCallback
import com.game.sdk.im.utils.extension.toResId
import com.game.sdk.im.utils.extension.toResLayoutId
import com.game.sdk.im.widget.RecyclerViewIndicator
import com.game.sdk.im.widget.TeamMemberDecoration

class TeamMemberDialog(
    val mContext: Context,
    val teamId: String,
    val callback: (account: String) -> Unit
) : BasePageDialog(mContext) {

    private val mViewModel = TeamMemberViewModel()
    /**
     * Mixed rows (TeamMemberHeaderBean, TeamMemberBean, TeamMemberAllItemBean) that the observer
     * only ever changes in place; the list object is never reassigned.
     */
    private val mMemberList: MutableList<Any> = mutableListOf()
    private val mMemberAdapter = TeamMemberAdapter(mMemberList)

    // init view
    private lateinit var rvMember: RecyclerView
    private lateinit var layoutSearch: RelativeLayout
    private lateinit var ivClearEt: ImageView
    private lateinit var etMemberSearch: EditText
    private lateinit var memberIndicator: RecyclerViewIndicator
    private lateinit var tvIndicator: TextView

    // observer
    private lateinit var teamMemberObserver: (List<Any>) -> Unit

    override fun getLayoutId(): Int {
        return "a_sdk_dialog_team_member".toResLayoutId()
    }

    override fun init() {
        initView()
        initListener()
        // initListener must run first, because it assigns the lateinit teamMemberObserver; passing
        // the observer before that would throw UninitializedPropertyAccessException.
        mViewModel.getMembers(teamId, this.teamMemberObserver)
    }

    private fun initView() {
        rvMember = rootView.findViewById("rv_member".toResId())
        layoutSearch = rootView.findViewById("layout_search".toResId())
        ivClearEt = rootView.findViewById("iv_clear_et".toResId())
        etMemberSearch = rootView.findViewById("et_member_search".toResId())
        memberIndicator = rootView.findViewById("member_indicator".toResId())
        tvIndicator = rootView.findViewById("tv_indicator".toResId())

        rvMember.layoutManager = LinearLayoutManager(rvMember.context, RecyclerView.VERTICAL, false)
        rvMember.adapter = mMemberAdapter
        rvMember.addItemDecoration(TeamMemberDecoration())
    }

    private fun initListener() {
        mMemberAdapter.setItemClickCallback { position ->
            val item = mMemberList[position]
            // Member rows give their nested member's account; any other clicked row is treated as
            // the all-members entry and gives its own account.
            val account = when (item) {
                is TeamMemberBean -> item.member.account
                else -> (item as TeamMemberAllItemBean).account
            }
            callback.invoke(account )
            dismiss()
        }
        ivClearEt.setOnClickListener {
            etMemberSearch.setText("")
        }
        // search input
        etMemberSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // The clear button shows only while the field holds at least one character.
                ivClearEt.visibility = if ((s?.length ?: 0) <= 0) View.GONE else View.VISIBLE
                // Every edit, including clearing the field, runs a new search, and the results
                // replace the list through the same observer.
                mViewModel.searchMember(s?.toString(), teamMemberObserver)
            }
        })
        etMemberSearch.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    // Focus moves to the search container before the keyboard is hidden, so the
                    // EditText no longer holds it.
                    layoutSearch.requestFocus()
                    KeyboardUtils.hideSoftInput(etMemberSearch)
                }
            }
            // Returning false leaves the action unconsumed, so default editor handling still runs.
            false
        }
        // indicator touch
        memberIndicator.setOnTouchListener(object : RecyclerViewIndicator.OnIndexTouchListener {
            override fun onTouched(index: String) {
                tvIndicator.text = index
                tvIndicator.visibility = View.VISIBLE
                // Scans the whole list for the header whose groupInitial equals the touched
                // letter, and an offset of 0 puts that header at the very top. If no header
                // matches, the list stays where it is.
                mMemberList.forEachIndexed { i, item ->
                    if (item is TeamMemberHeaderBean && item.groupInitial == index) {
                        rvMember.scrollToPosition(i)
                        (rvMember.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(i, 0)
                    }
                }
            }

            override fun onCancel() {
                tvIndicator.visibility = View.GONE
            }
        })

        teamMemberObserver = { newMemberList: List<Any> ->
            if (isShowing) {
                // The diff is computed before mMemberList is cleared, since the callback compares
                // the old contents with the new ones.
                val diffResult = DiffUtil.calculateDiff(TeamMemberDiffCallback(mMemberList, newMemberList))
                mMemberList.clear()
                mMemberList.addAll(newMemberList)
                diffResult.dispatchUpdatesTo(mMemberAdapter)
                rvMember.scrollToPosition(0)
            }
        }
    }

    companion object {
        const val ACCOUNT_ALL_MEMBER = "all"
    }
}
