package com.base.common.music

import base.BaseActivity

/**
 * The music picker the editor's music panel starts for result 2001 (and the slideshow's for
 * 2002); it replies with audio_data_list. Its screen (device audio, online songs and sound
 * effects) comes with the music tabs.
 */
open class MusicActivity : BaseActivity()
