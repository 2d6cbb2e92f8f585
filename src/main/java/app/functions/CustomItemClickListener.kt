package app.functions

/** Supplies the App Check state a functions call carries; the client only holds it. */
interface CustomItemClickListener
