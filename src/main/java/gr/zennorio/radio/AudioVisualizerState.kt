package gr.zennorio.radio

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** Bar levels (0..1) from PlaybackService's visualizer, collected by MainActivity. */
object AudioVisualizerState {
    private val levels = MutableStateFlow(FloatArray(24))
    val bars: StateFlow<FloatArray> = levels

    fun publish(values: FloatArray) { levels.value = values }
}
