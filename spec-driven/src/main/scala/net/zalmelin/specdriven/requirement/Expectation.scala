/*
 * Pairs a description with a lazily computed outcome; map transforms the outcome but keeps the
 * description.
 */
package net.zalmelin.specdriven.requirement

trait Expectation[+O] {
  def description:String
  def outcome():O
  
  def map[O2](f:O=>O2):Expectation[O2]=Expectation.MappedExpectation(this, f)
}
object Expectation {
  def apply[O](description:String)(outcome: =>O):Expectation[O] = {
    // The by-name outcome runs on the first outcome() call, then is cached.
    lazy val out=outcome
    val desc=description
    new Expectation[O] {
      override def description=desc
      override def outcome()=out
      override def toString=s"Expectation($description, ?)"
    }
  }
  
  private final case class MappedExpectation[+O, O2](orig:Expectation[O2], f:O2=>O) extends Expectation[O] {
    override def description=orig.description
    /**
     * Composes the functions instead of nesting wrappers, so chains stay one level deep.
     */
    override def map[O3](f:O=>O3)=MappedExpectation(orig, this.f andThen f)
    override def outcome()=f(orig.outcome())
  }
}
