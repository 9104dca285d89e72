/*
 * Exposes fixed artifact coordinates through a mixable trait and a ready-made singleton object.
 */
package net.zalmelin.specdriven.scalatest

trait SpecDrivenScalaTestInfo {
  def artifactID="spec-driven-scalatest_2.12"
  def groupID="example.specdriven"
  def version="1.0.2"
}
object SpecDrivenScalaTestInfo extends SpecDrivenScalaTestInfo
