/*
 * Shows a bottom-anchored dialog listing text rows from a BottomListDialogViewModel: a gray,
 * non-clickable title row, one clickable row per item text, and an optional cancel button kept in
 * its own container outside the row list. Each constructor inflates the layout and sizes the
 * window, and onCreate attaches that same view, so rows can be added before show(). setData
 * rebuilds the rows. Item clicks go to the registered OnBottomListDialogListener by index, while
 * cancel clicks dismiss unless the listener claims them.
 */
package com.torveria.plugin.du_media.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.torveria.plugin.du_media.R
import com.torveria.plugin.du_media.util.HPDisplayUtil

class BottomListDialog : Dialog {
    private var mInflater: LayoutInflater? = null
    private var rootView: View? = null
    private var ll_list: LinearLayout? = null
    private var line_cancle: View? = null
    private var ll_cancel: LinearLayout? = null

    private val mParams = LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT
    )

    /**
     * Holds the TextView of each title row added so far, so setTitle can rewrite their text later.
     */
    private val titleLists = ArrayList<TextView>()

    private var listener: OnBottomListDialogListener? = null

    private var viewModel: BottomListDialogViewModel? = null

    constructor(context: Context) : super(context, R.style.BottomDialogs) {
        intView()
    }

    constructor(context: Context, theme: Int) : super(context, theme) {
        intView()
    }

    protected constructor(
        context: Context,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener
    ) : super(context, cancelable, cancelListener) {
        intView()
    }

    /**
     * Runs from every constructor, so the row container, cancel divider and cancel container exist
     * before any setData or add call. It also makes the window full width, as tall as its content
     * and anchored at the bottom.
     */
    private fun intView() {
        mInflater = LayoutInflater.from(context)
        rootView = mInflater!!.inflate(R.layout.dialog_bottom_list_layout, null)
        ll_list = rootView!!.findViewById(R.id.ll_list)
        line_cancle = rootView!!.findViewById(R.id.line_cancle)
        ll_cancel = rootView!!.findViewById(R.id.ll_cancel)

        window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        window!!.setGravity(Gravity.BOTTOM)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(rootView!!)
    }


    /**
     * 设置数据
     */
    fun setData(viewModel: BottomListDialogViewModel) {
        this.viewModel = viewModel
        notifyData()
    }

    //刷新列表
    private fun notifyData() {
        // Clears the previous rows so repeated setData calls do not pile up. A null title still
        // produces an empty title row.
        ll_list!!.removeAllViews()
        addTitle(viewModel?.title ?: "")

        // The cancel button sits outside ll_list, so adding it before the items does not change
        // the row order.
        if (!TextUtils.isEmpty(viewModel!!.cancelText)) {
            addCancel(viewModel!!.cancelText)  //取消
        }

        // itemTexts must be non-null. Each row reports its list index: title "T" with items
        // ["A","B"] gives rows T (position -1, no click), A (0) and B (1).
        for ((index, item) in viewModel!!.itemTexts!!.withIndex()) {
            addItemView(item, index)
        }
    }

    /**
     * 添加单个Title
     */
    fun addTitle(title: String) {
        addItemView(title, true, -1)
    }

    /**
     * 设置Title文本
     */
    fun setTitle(title: String) {
        for (textView in titleLists) {
            textView.text = title
        }
    }

    /**
     * 添加取消按钮
     */
    fun addCancel() {
        addCancel(null)
    }

    /**
     * 添加取消按钮
     */
    fun addCancel(text: String?) {
        // Shows the divider and the cancel container. A null or empty text keeps the label already
        // in the layout.
        line_cancle!!.visibility = View.VISIBLE
        ll_cancel!!.visibility = View.VISIBLE

        if (!TextUtils.isEmpty(text)) {
            val tv_text = ll_cancel!!.findViewById<TextView>(R.id.tv_text)
            tv_text.text = text
        }

        ll_cancel!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The dialog closes when no listener is set or when onCancelClick returns false.
                // Returning true keeps it open.
                if (listener == null || !listener!!.onCancelClick()) {
                    dismiss()
                }
            }
        })
    }

    /**
     * 添加单个Item
     */
    fun addItemView(text: String, position: Int) {
        addItemView(text, false, position)
    }

    fun addItemView(text: String, isTitle: Boolean, position: Int) {
        val ll_item = mInflater!!.inflate(
            R.layout.item_dialog_bottom_list_layout,
            null
        ) as LinearLayout
        val tv_text = ll_item.findViewById<TextView>(R.id.tv_text)
        tv_text.text = text
        // Title rows are gray and recorded for setTitle. Other rows call onItemClick with their
        // position and leave the dialog open.
        if (isTitle) {
            tv_text.setTextColor(
                context.resources.getColor(
                    R.color.color_gray_hint
                )
            )
            titleLists.add(tv_text)
        } else {
            ll_item.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (listener != null) {
                        listener!!.onItemClick(position)
                    }
                }
            })
        }


        ll_list!!.addView(ll_item, mParams)
    }

    /**
     * 添加单个Item
     */
    fun addItemView(text: String, position: Int, color: Int) {
        val ll_item = mInflater!!.inflate(R.layout.item_dialog_bottom_list_layout, null) as LinearLayout

        val tv_text = ll_item.findViewById<TextView>(R.id.tv_text)
        tv_text.setTextColor(context.resources.getColor(color))
        tv_text.text = text
        ll_item.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (listener != null) {
                    listener!!.onItemClick(position)
                }
            }
        })

        ll_list!!.addView(ll_item, mParams)
    }


    override fun show() {
        super.show()
    }

    /**
     * 设置Window属性
     */
    private fun setWindowLayoutParams() {
        val dialogWindow = this.window
        val lp = dialogWindow!!.attributes

        lp.width = HPDisplayUtil.screenW // 设置宽度填充屏幕
        lp.horizontalMargin = 0f // 设置左右边距
        lp.verticalMargin = 0f // 设置上下边距
        dialogWindow.setGravity(Gravity.BOTTOM)

        dialogWindow.attributes = lp
        setCanceledOnTouchOutside(true)
    }

    fun setOnBottomListDialogListener(listener: OnBottomListDialogListener) {
        this.listener = listener
    }

    interface OnBottomListDialogListener {
        fun onItemClick(position: Int)
        fun onCancelClick(): Boolean
    }

    /**
     * A no-op base for overriding only the callbacks needed. Its onCancelClick returns false, so
     * the cancel button still dismisses.
     */
    open class SimpleOnBottomListDialogListener : OnBottomListDialogListener {
        override fun onItemClick(position: Int) {
        }

        override fun onCancelClick(): Boolean {
            return false
        }
    }

    //数据
    inner class BottomListDialogViewModel {
        /**
         * Because BottomListDialogViewModel is an inner class, it is created through a dialog
         * instance, as dialog.BottomListDialogViewModel(), and setData expects itemTexts to be
         * set.
         */
        var title: String? = null
        var itemTexts: List<String>? = null
        var cancelText: String? = null
    }

    companion object {
        private const val TAG = "BottomListDialog"
    }
}
