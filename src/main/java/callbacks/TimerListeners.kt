package callbacks

/** Written from its one caller (the breathing timer presets sheet keeps a nullable reference); no members are called. */
interface TimerListeners
