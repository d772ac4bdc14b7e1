package app.util

import androidx.lifecycle.MutableLiveData

/** A LiveData that always holds a value, starting with the given one. */
class StateLiveData<T>(initial: T) : MutableLiveData<T>(initial)
