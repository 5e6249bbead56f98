package com.example.iptvplayer

import com.example.iptvplayer.api.VodStream

class VodAdapter(
    movies: List<VodStream>,
    onClick: (VodStream) -> Unit
) : PosterAdapter<VodStream>(movies, { it.name }, { it.streamIcon }, onClick)
