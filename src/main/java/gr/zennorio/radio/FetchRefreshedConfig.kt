/*
 * Refreshes the public config, falling back to the cached copy if the refresh throws.
 */
package gr.zennorio.radio

internal suspend fun MainActivity.fetchRefreshedConfig(): PublicConfig {
  return runCatching { ConfigRepository.refresh(this) }
    .getOrElse { ConfigRepository.cached(this) }
}
