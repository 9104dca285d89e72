/*
 * Checks how the ScalaTest bridge turns specifications into tests, by running requirements through
 * a fresh suite and inspecting the events it reports. Each Req appends to the shared log when
 * perform, cleanUp or an expectation runs, so the tests can assert call order and whether a step
 * ran at all. run resets that log, builds a suite holding one specification titled "spec", and
 * returns the collected events with the result of run wrapped in Try. outcomes reduces those
 * events to (text, result) pairs for comparison.
 */
package net.zalmelin.specdriven
package bridge.scalatest

import requirement.{Expectation, FeatureNotImplemented, Requirement}

import org.scalatest.{Args, ConfigMap, FreeSpec, Reporter}
import org.scalatest.events.{Event, TestCanceled, TestFailed, TestSucceeded}

import scala.util.Try

class SpecificationForScalaTestSpec extends FreeSpec {
  /**
   * Left may carry either a message string or a throwable, and the tests use both.
   */
  type Out=Either[Any,Unit]
  /**
   * Shared by every Req and reset by each call to run. Entries appear in the order the steps
   * executed.
   */
  var log=Seq[String]()

  /** A requirement titled `title` whose perform and cleanUp log and then run the given code. */
  class Req(title:String, doPerform: =>Unit={}, doCleanUp: =>Unit={})(outcomes:(String, ()=>Out)*) extends Requirement[Out] {
    def requirementTitle=title
    override def givenDescriptions=Seq("g")
    override def whenDescriptions=Seq("w")
    /**
     * The log entry is written before the given code runs, so a perform that throws is still
     * recorded.
     */
    override def perform():Unit = {log:+=s"perform $title"; doPerform}
    override def cleanUp():Unit = {log:+=s"cleanUp $title"; doCleanUp}
    /**
     * Each expectation logs its description only when its outcome is evaluated. A missing
     * description therefore shows it never ran.
     */
    override val expectations=outcomes.map{case (d, o) => Expectation(d){log:+=d; o()}}
  }

  /** Runs the requirements as one specification through ScalaTest; gives its events and what run returned or threw. */
  def run(reqs:Req*)(configMap:ConfigMap=ConfigMap.empty):(Seq[Event], Try[Boolean]) = {
    log=Seq()
    val suite=new SpecificationForScalaTest {
      def specifications:Seq[Specification[()=>Unit]] = Seq(new Specification[Out] {
        def requirements=reqs
        def specificationTitle="spec"
      })
    }
    var events=Seq[Event]()
    val reporter=new Reporter { def apply(event:Event):Unit = events:+=event }
    // Try captures an exception that escapes suite.run, such as one from a failing cleanUp.
    // succeeds() gives false when any test failed.
    val result=Try(suite.run(None, Args(reporter, configMap=configMap)).succeeds())
    (events, result)
  }
  /**
   * Events other than success, failure and cancellation, such as suite or test starts, are
   * dropped.
   */
  def outcomes(events:Seq[Event]):Seq[(String, String)] = events collect {
    case e:TestSucceeded => e.testText -> "succeeded"
    case e:TestFailed => e.testText -> s"failed: ${e.message}"
    case e:TestCanceled => e.testText -> "canceled"
  }
  val ok=() => Right(())
  val notImplemented=() => throw new FeatureNotImplemented("later")

  "outcomes: Right passes, Left fails with its text or its throwable as cause" in {
    val boom=new IllegalStateException("boom")
    val (events, result)=run(new Req("r")("right" -> ok, "text" -> (() => Left("top is 2")), "throwable" -> (() => Left(boom))))()
    assert(outcomes(events).take(2) == Seq("right" -> "succeeded", "text" -> "failed: top is 2"))
    // Of the two TestFailed events, the last comes from the "throwable" expectation, whose
    // Left(boom) becomes the cause of the reported failure.
    assert(events.collect{case e:TestFailed => e.throwable.get.getCause}.last eq boom)
    assert(result == scala.util.Success(false))
  }

  "unimplemented features" - {
    // A function, so each test builds fresh requirements. r1 throws from perform, and r2 throws
    // from its only expectation.
    val reqs=() => Seq(new Req("r1", notImplemented())("e1" -> ok), new Req("r2")("e2" -> notImplemented))
    "are canceled by default, from perform or from an expectation" in {
      assert(outcomes(run(reqs(): _*)()._1) == Seq("e1" -> "canceled", "e2" -> "canceled"))
    }
    "fail when acceptFeatureNotImplemented is False" in {
      val (events, _)=run(reqs(): _*)(ConfigMap("acceptFeatureNotImplemented" -> "False"))
      // Only the first six characters are compared, which matches "failed" whatever message
      // follows.
      assert(outcomes(events).map(_._2.take(6)) == Seq("failed", "failed"))
    }
  }

  "perform" - {
    "runs once per requirement, before its expectations" in {
      run(new Req("r1")("e1" -> ok, "e2" -> ok), new Req("r2")("e3" -> ok))()
      // The expected log is perform r1, e1, e2, perform r2, e3: each perform runs right before its
      // own expectations.
      assert(log.take(5) == Seq("perform r1", "e1", "e2", "perform r2", "e3"))
    }
    "that throws fails each expectation" in {
      val (events, _)=run(new Req("r", sys.error("perform failed"))("e1" -> ok, "e2" -> ok))()
      assert(outcomes(events) == Seq("e1" -> "failed: perform failed", "e2" -> "failed: perform failed"))
      // When perform throws, no expectation is evaluated, yet each is reported as failed with
      // perform's message.
      assert(!log.contains("e1"))
    }
  }

  "test names are the specification, the requirement with its setup, and the expectation" in {
    val (events, _)=run(new Req("r")("e" -> ok))()
    assert(events.collect{case e:TestSucceeded => e.testName} == Seq("[Specification] spec [Requirement] r: GIVEN g, WHEN w e"))
  }

  "cleanUp" - {
    "cleans every performed requirement once, after all tests" in {
      val (_, result)=run(new Req("r1")("e1" -> ok, "e2" -> ok), new Req("r2")("e3" -> ok))()
      // The first five entries are the performs and expectations, so no cleanUp may appear among
      // them.
      assert(log.take(5).count(_ startsWith "cleanUp") == 0)
      // Sorting makes the check independent of the order in which the two cleanUps run.
      assert(log.drop(5).sorted == Seq("cleanUp r1", "cleanUp r2"))
      assert(result == scala.util.Success(true))
    }
    "that throws does not stop the others and fails the run afterwards" in {
      val (events, result)=run(new Req("r1", doCleanUp=sys.error("cleanUp failed"))("e1" -> ok), new Req("r2")("e2" -> ok))()
      // Here four entries precede cleanup (perform r1, e1, perform r2, e2). r2 is still cleaned
      // after r1's cleanUp throws.
      assert(log.drop(4).sorted == Seq("cleanUp r1", "cleanUp r2"))
      assert(outcomes(events).map(_._2) == Seq("succeeded", "succeeded"))
      assert(result.isFailure)
    }
  }
}
