package net.zalmelin.specdriven.model

/** Groups all the components that make up a model. */
trait Model {
  /**
   * The only member a model must provide.
   */
  def implementationName:String
}
