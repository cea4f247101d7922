/*
 * Collects a line of typed text and returns it to the launching activity as the "data" extra with
 * RESULT_OK. launch passes a hint through the intent, and initData shows it, falling back to a
 * string resource when it is empty. The text watcher keeps content in step with the field and
 * enables the confirm button only while text is present. The back key and the back view both end
 * without data, so the result is cancelled.
 */
package com.torveria.du_qrcode

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import kotlinx.android.synthetic.main.activity_input.*

/**
 * 描述:输入界面
 */
class InputActivity : Activity() {

    var hintText: String = ""
    var content: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_input)
        // Confirm returns content as "data", which ScanActivity reads when the request code is
        // REQUEST_CODE_INPUT.
        btnSure.setOnClickListener(View.OnClickListener {
            val resultIntent = Intent()
            resultIntent.putExtra("data", content)
            setResult(Activity.RESULT_OK, resultIntent)
            finish()
        })
        llBack.setOnClickListener(View.OnClickListener {
            finish()
        })
        initEdit()
        initData()
    }

    private fun initData() {
        hintText = intent.getStringExtra(HINT_TEXT)
        edtInput.setHint(if (hintText.isEmpty()) getString(R.string.scan_please_input) else hintText)
    }

    private fun initEdit() {
        edtInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                content = s.toString()
                // Deleting the last character disables confirm, so this button cannot return an
                // empty string.
                btnSure.isEnabled = content != null && content!!.isNotEmpty()
            }

            override fun afterTextChanged(s: Editable?) {
                content = s.toString()
            }
        })
    }

    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED, Intent())
        finish()
    }

    companion object {
        private const val HINT_TEXT = "hintText"

        fun launch(activity: Activity, hintText: String, requestCode: Int) {
            val intent = Intent(activity,InputActivity::class.java)
            intent.putExtra(HINT_TEXT,hintText)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
