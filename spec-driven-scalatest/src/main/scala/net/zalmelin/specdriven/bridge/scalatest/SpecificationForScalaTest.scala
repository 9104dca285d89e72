package net.zalmelin.specdriven
package bridge.scalatest

import requirement.Requirement

import org.scalatest.{BeforeAndAfterAllConfigMap, ConfigMap, FreeSpec}

import java.util.concurrent.atomic.AtomicBoolean
import scala.util.Try

/** ScalaTest-specific specification trait.
  *
  * This trait extends [[org.scalatest.FreeSpec ScalaTest `FreeSpec`]] and causes all requirements and expectations
  * contained in this specification to be assembled as a `FreeSpec`-test.
  *
  * In addition it provides an [[cleanUpLater]] method which allows to register [[requirement.Requirement]]s for later
  * cleanup. All registered requirements’ `cleanUp` methods will be called after all tests have run.
  */
trait SpecificationForScalaTest extends FreeSpec with BeforeAndAfterAllConfigMap {
  def specifications:Seq[Specification[()⇒Unit]]
  implicit def forScalaTest[O](specification:Specification[O])(implicit assert:ScalaTestAssertOutcome[O])
  :Specification[()⇒Unit] =specification.map(o⇒ () ⇒ assert(o))

  private lazy val cachedSpecifications:Seq[Specification[()⇒Unit]] =specifications
  cachedSpecifications foreach(spec⇒ s"[Specification] ${spec.specificationTitle}" - {
    spec.requirements foreach(req⇒ s"[Requirement] ${req.requirementTitle}: ${req.givenAndWhenSetup}" - {
      // Lazy, so each requirement performs at most once, on its first expectation, and all its
      // expectations share the result. Try keeps a failure to rethrow in every expectation.
      // Registering for cleanup first means cleanUp still runs if perform throws.
      @inline lazy val performResult=Try {
        cleanUpLater(req)
        req.perform()
      }
      req.expectations foreach(expectation⇒ expectation.description in {
        performResult
        ScalaTestAssertOutcome(expectation,acceptFeatureNotImplemented.get(),performResult)
      })
    })
  })

  /**
   * Read only once tests run, after beforeAll has set it. The default true cancels unimplemented
   * features.
   */
  private val acceptFeatureNotImplemented=new AtomicBoolean(true)
  override protected def beforeAll(configMap:ConfigMap):Unit = {
    acceptFeatureNotImplemented.set(configMap.get("acceptFeatureNotImplemented") match {
      // Case-insensitive; any other value counts as true, so "False" gives false but "yes" or
      // "off" give true.
      case Some(value) ⇒ !Set("false","no","not","0").contains(String.valueOf(value).toLowerCase)
      case None ⇒ true })
  }

  private var reqsToCleanUp=Set[Requirement[()⇒Unit]]()
  /** Tells this specification to call [[requirement.Requirement.cleanUp requirement’s `cleanUp` method]] upon completion. */
  protected def cleanUpLater(req:Requirement[()⇒Unit]):Unit =synchronized { reqsToCleanUp += req }

  override protected def afterAll(configMap:ConfigMap):Unit = {
    val errorEncountered=new AtomicBoolean()
    @inline def remove():Option[Requirement[()⇒Unit]] =synchronized {
      // Takes one requirement under the lock, so cleanUp runs outside it. Being a Set, a
      // requirement registered twice is cleaned once.
      if (reqsToCleanUp.isEmpty) None else {val req=reqsToCleanUp.head; reqsToCleanUp -=req; Some(req)}}
    @inline def goOn():Boolean ={
      remove() match {
        case Some(req) ⇒
          // Catches everything so one failing cleanUp never stops the rest; the failure is only
          // reported once all are done.
          try {req.cleanUp()} catch { case x:Throwable ⇒
            Console.err.println(s"----- Exception during cleanUp() of requirement: ${req.requirementTitle} (${req.completePhrase})")
            x.printStackTrace(Console.err)
            Console.err.println("-----")
            errorEncountered set true}
          true
        case None ⇒ false }}
    while (goOn()) {}
    if (errorEncountered.get) fail("at least one error encountered during cleanUp(); see error output for details")
  }
}
