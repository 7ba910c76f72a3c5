package com.aniketpriyadarshi.habitwise

import embedding.HostActivity

/** The launcher activity; the widget and its rows open it. */
class MainActivity : HostActivity()
