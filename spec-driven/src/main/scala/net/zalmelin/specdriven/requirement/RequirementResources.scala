package net.zalmelin.specdriven.requirement

/** Utility methods to be made available in requirement descriptions. */
trait RequirementResources {
  /** Helper method to flag something as not having been assigned when used. */
  def unassigned(name:String):Nothing = throw new RuntimeException(s"$name used without being assigned first")
}
