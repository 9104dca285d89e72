/*
 * Models a titled sequence of requirements producing O, where map wraps the specification in a
 * private view that keeps its title and maps each requirement with f.
 */
package net.zalmelin.specdriven

import net.zalmelin.specdriven.requirement.Requirement
import net.zalmelin.specdriven.Specification.MappedSpecification

trait Specification[+O] {
  def requirements:Seq[Requirement[O]]
  def specificationTitle:String
  
  /**
   * Chained map calls nest wrappers, so each access to requirements runs through every mapping
   * layer.
   */
  def map[O2](f:O=>O2):Specification[O2]=MappedSpecification(this, f)
}
object Specification {
  private final case class MappedSpecification[+O, O2](orig:Specification[O2], f:O2=>O) extends Specification[O] {
    /**
     * Maps every requirement again on each call; the results are not cached.
     */
    override def requirements=orig.requirements.map(_ map f)
    /**
     * The title passes through unchanged, because mapping alters only requirement outputs.
     */
    override def specificationTitle=orig.specificationTitle
  }
}
