package net.zalmelin.specdriven.requirement

/** A step of a requirement.
  * @tparam O The type of the system under test */
trait RequirementStep[+O] {
  /** Performs the requirement. */
  def perform():Unit = {}
  /** Return the expectation of the requirement. */
  def expectations:Seq[Expectation[O]] = Seq()
  /** Cleans up any resources held by this requirement. */
  def cleanUp():Unit = {}

  /** Natural-language descriptions of the “given” part. */
  def givenDescriptions:Seq[String] = Seq()
  /** Natural-language descriptions of the “when” part. */
  def whenDescriptions:Seq[String] = Seq()
}
object RequirementStep {
  private[requirement] trait MappedRequirementStep[+O,O2] extends RequirementStep[O] {
    def orig:RequirementStep[O2]
    def f:O2⇒O

    /**
     * Forwarding to orig keeps its clean-up and perform behaviour instead of the empty defaults.
     */
    override def cleanUp():Unit = orig.cleanUp()
    /**
     * Only expectations carry the type O, so only they are converted through f; the rest forwards
     * unchanged.
     */
    override def expectations:Seq[Expectation[O]] = orig.expectations.map{_ map f}
    override def givenDescriptions:Seq[String] = orig.givenDescriptions
    override def perform():Unit = orig.perform()
    override def whenDescriptions:Seq[String] = orig.whenDescriptions
  }
}
