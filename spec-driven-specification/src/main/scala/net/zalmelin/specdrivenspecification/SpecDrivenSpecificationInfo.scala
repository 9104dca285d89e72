/*
 * Supplies artifact, group and version strings as trait defaults that mixers-in can override.
 */
package net.zalmelin.specdrivenspecification

trait SpecDrivenSpecificationInfo {
  def artifactID: String = "spec-driven-specification_2.12"
  def groupID:	String = "net.zalmelin"
  def version:	String = "1.0.2"
}
/**
 * Singleton that exposes the defaults unchanged.
 */
object SpecDrivenSpecificationInfo extends SpecDrivenSpecificationInfo
