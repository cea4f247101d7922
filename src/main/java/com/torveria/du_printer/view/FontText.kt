/*
 * A text view that, when inflated from XML, loads the typeface named by its typefaceAsset
 * attribute through FontManager and applies it.
 */
package com.torveria.du_printer.view

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.torveria.du_printer.R
import com.torveria.du_printer.utils.FontManager
import com.torveria.du_printer.utils.MLog


class FontText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    AppCompatTextView(context, attrs, defStyle) {

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.FontText)
        // Skipped in the layout editor preview; an empty or missing attribute leaves the default
        // typeface.
        if (array != null && !isInEditMode) {
            val asset = array.getString(R.styleable.FontText_typefaceAsset)
            if (!TextUtils.isEmpty(asset)) {
                val font = FontManager.getInstance(context).getFont(asset)
                // Keeps the current style, such as bold, or falls back to normal; if no font
                // loads, a warning is logged and the typeface stays unchanged.
                val style = if (typeface != null) typeface.style else Typeface.NORMAL

                if (font != null) {
                    setTypeface(font, style)
                } else {
                    MLog.w("FontText", String.format("Could not create a font from asset: %s", asset))
                }
            }
        }
        array?.recycle()
    }

}
