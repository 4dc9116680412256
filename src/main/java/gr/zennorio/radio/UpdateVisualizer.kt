/*
 * Pushes the given bar levels straight into the visualizer view.
 */
package gr.zennorio.radio

internal fun MainActivity.updateVisualizer(bars: FloatArray) { binding.visualizer.setBars(bars) }
