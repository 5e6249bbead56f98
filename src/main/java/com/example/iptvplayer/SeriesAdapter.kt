package com.example.iptvplayer

import com.example.iptvplayer.api.Series

class SeriesAdapter(
    series: List<Series>,
    onClick: (Series) -> Unit
) : PosterAdapter<Series>(series, { it.name }, { it.cover }, onClick)
