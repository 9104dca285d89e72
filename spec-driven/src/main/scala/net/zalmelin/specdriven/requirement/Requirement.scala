package net.zalmelin.specdriven.requirement

import scala.annotation.tailrec

trait Requirement[+O] extends RequirementStep[O] {
  def requirementTitle:String

  /** Maps the system under test and results through a given mapping function.
    * @param f The mapping function for the system under test
    * @tparam O2 The new type of system under test
    * @return A requirement with the new type of system under test
    */
  def map[O2](f:O⇒O2):Requirement[O2] = Requirement.MappedRequirement(this,f)

  def givenPhrase:Option[String] = Requirement.nlEnumOpt(givenDescriptions)
  def whenPhrase :Option[String] = Requirement.nlEnumOpt(whenDescriptions)
  def thenPhrase :Option[String] = Requirement.nlEnumOpt(expectations.map(_.description))

  def completePhrase:String = {
    val parts:Seq[String] = givenPhrase.map("GIVEN "+_).toSeq ++ whenPhrase.map("WHEN "+_).toSeq ++
      thenPhrase.map("THEN "+_).toSeq
    // Fallback used only when given, when and then are all empty.
    if (parts.isEmpty) "(no requirement)" else parts.mkString(", ")
  }
  def givenAndWhenSetup:String = {
    val parts:Seq[String] = givenPhrase.map("GIVEN "+_).toSeq ++ whenPhrase.map("WHEN "+_).toSeq
    if (parts.isEmpty) "(no setup)" else parts.mkString(", ")
  }
}
object Requirement {
  private def nlEnumOpt(parts:Seq[String]):Option[String] = if (parts.isEmpty) None else Some(nlEnum(parts))
  /** Joins the parts as a natural-language enumeration, such as "a, b and c". */
  @tailrec private def nlEnum(parts:Seq[String], prefix:String = ""):String = parts match {
    case Seq() ⇒ prefix
    case Seq(onlyOne) if prefix.isEmpty ⇒ onlyOne
    case Seq(lastOne) ⇒ s"$prefix and $lastOne"
    case first+:rest if prefix.isEmpty ⇒ nlEnum(rest,first)
    case next+:rest ⇒ nlEnum(rest,s"$prefix, $next")
  }

  private final case class MappedRequirement[+O,O2](orig:Requirement[O2], f:O2⇒O)
    extends Requirement[O] with RequirementStep.MappedRequirementStep[O,O2] {
    /**
     * Composes onto the existing function, so repeated maps stay one wrapper around orig instead
     * of nesting.
     */
    override def map[O3](f:O⇒O3):MappedRequirement[O3,O2] = copy(f = this.f andThen f)

    /**
     * The wording comes from orig because mapping changes only the system-under-test type, not the
     * text.
     */
    override def completePhrase:String = orig.completePhrase
    override def givenAndWhenSetup:String = orig.givenAndWhenSetup
    override def givenPhrase:Option[String] = orig.givenPhrase
    override def requirementTitle:String = orig.requirementTitle
    override def thenPhrase:Option[String] = orig.thenPhrase
    override def whenPhrase:Option[String] = orig.whenPhrase
  }
}
