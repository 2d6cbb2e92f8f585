package app.core

/** Injector of the application: the singleton component implements it. */
interface AppInjector
