package app.sound.model

/** The library categories: eight goals, then the nine solfeggio frequencies (their order picks label and art). */
enum class Category {
    Sleep,
    Meditate,
    Focus,
    Heal,
    Mood,
    Mind,
    Body,
    Planets,
    SOL174,
    SOL285,
    SOL396,
    SOL417,
    SOL528,
    SOL639,
    SOL741,
    SOL852,
    SOL963,
}
