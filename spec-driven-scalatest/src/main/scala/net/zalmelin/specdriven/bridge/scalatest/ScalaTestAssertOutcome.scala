package net.zalmelin.specdriven
package bridge.scalatest

import requirement.{Expectation, FeatureNotImplemented}

import org.scalatest.Assertions

import scala.util.Try

/** An outcome of type `O` is asserted using ScalaTest.
  *
  * @tparam O type of the outcome being asserted
  *
  * @see [[ScalaTestAssertOutcome$ ScalaTestAssertOutcome object]]
  */
trait ScalaTestAssertOutcome[-O] {
  def apply(outcome:O):Unit
}

/** @see [[ScalaTestAssertOutcome ScalaTestAssertOutcome trait]] */
object ScalaTestAssertOutcome {
  @inline def apply(expectation:Expectation[()⇒Unit], acceptFeatureNotImplemented:Boolean, perform: ⇒Try[Unit] =Try({}))
  : Unit = try {
    // Rethrows any failure from the requirement's perform step, so a FeatureNotImplemented raised
    // there is handled by the catch below, the same as one raised by the expectation.
    perform.get
    expectation.outcome()()
  } catch { case notImplemented:FeatureNotImplemented ⇒
    Console.err.println("----- Feature not implemented")
    notImplemented.printStackTrace(Console.err)
    Console.err.println("-----")
    // An accepted unimplemented feature shows up as a canceled test, not a failed one.
    if (acceptFeatureNotImplemented) throw Assertions.cancel("feature not implemented")
    else throw Assertions.fail("feature not implemented‚")
  }

  /** Used to assert outcome-expectations against an [[scala.util.Either Either]]-based result type. */
  implicit val ofEitherAny:ScalaTestAssertOutcome[Either[Any,Unit]] =new ScalaTestAssertOutcome[Either[Any,Unit]] {
    @inline def apply(outcome:Either[Any, Unit]):Unit =outcome match {
      case Right(())          ⇒ // OK
      // The Throwable is passed itself, not as text, so its stack trace stays in the report.
      case Left(throwable:Throwable) ⇒ throw Assertions.fail(throwable)
      case Left(error)        ⇒ throw Assertions.fail(String.valueOf(error))
    }
  }
}
