package livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/** Joins several LiveData sources into one that emits whenever any of them changes. */
object LiveDataMerger {
    fun merge(sources: List<LiveData<*>>): LiveData<Any?> = MediatorLiveData<Any?>().apply {
        sources.forEach { source -> addSource(source) { value = it } }
    }
}
