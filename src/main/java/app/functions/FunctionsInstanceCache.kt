/*
 * Pairs the given FunctionsFactory with a new, empty HashMap.
 */
package app.functions

class FunctionsInstanceCache(functionsFactory: FunctionsFactory) {
  val functionsFactory = functionsFactory
  val instances: HashMap<Any?, Any?> = HashMap()

}
