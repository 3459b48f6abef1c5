package app.meter4

/**
 * The type of the application's reading source (ApplicationImpl.getReadingSource), which
 * CounterReadingRepository implements.
 */
interface ReadingSource
