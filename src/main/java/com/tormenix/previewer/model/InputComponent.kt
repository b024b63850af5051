package com.tormenix.previewer.model

import android.widget.TextView

/** An input on screen: the view that the user types into. */
class InputComponent(val view: TextView)
