/*
 * Fixed build metadata, joined into one summary string.
 */
package net.zalmelin.specdriven

/**
  * Version information about this build of SpecDriven.
  */
case object SpecDrivenInfo {
  val name="spec-driven"
  val organization="net.zalmelin"
  val scalaBinaryVersion="2.13"
  val scalaVersion="2.13.1"
  val version="1.1.0"
  
  /**
   * Declared after the fields, so they are already set when format reads them.
   */
  override val toString= "name: %s, organization: %s, scalaBinaryVersion: %s, scalaVersion: %s, version: %s"
    .format(name, organization, scalaBinaryVersion, scalaVersion, version)
}
