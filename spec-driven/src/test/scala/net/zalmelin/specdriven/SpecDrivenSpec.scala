/*
 * Checks the core model without ScalaTest: how a requirement phrases its given, when and then
 * parts; how an Expectation evaluates and caches its outcome; how map converts outcomes while
 * keeping the rest; and what RequirementResources.unassigned and SpecDrivenInfo.toString produce.
 * Req's expectations yield their description's length, so mapped outcomes can be checked as plain
 * numbers.
 */
package net.zalmelin.specdriven

import net.zalmelin.specdriven.requirement.{Expectation, Requirement, RequirementResources}

import org.scalatest.FreeSpec

class SpecDrivenSpec extends FreeSpec {
  /** A requirement whose expectations yield their description's length; logs perform and cleanUp. */
  class Req(given:Seq[String], when:Seq[String], thens:Seq[String]) extends Requirement[Int] {
    var log=Seq[String]()
    def requirementTitle="title"
    override def givenDescriptions=given
    override def whenDescriptions=when
    override def expectations=thens.map(t => Expectation(t)(t.length))
    override def perform():Unit = log:+="perform"
    override def cleanUp():Unit = log:+="cleanUp"
  }

  "phrasing" - {
    "no parts fall back" in {
      val req=new Req(Seq(), Seq(), Seq())
      assert((req.givenPhrase, req.whenPhrase, req.thenPhrase) == ((None, None, None)))
      assert(req.completePhrase == "(no requirement)")
      assert(req.givenAndWhenSetup == "(no setup)")
      // With only then descriptions, the setup still falls back, because it covers the given and
      // when parts alone.
      assert(new Req(Seq(), Seq(), Seq("x")).givenAndWhenSetup == "(no setup)")
    }
    "one part each" in {
      val req=new Req(Seq("g"), Seq("w"), Seq("t"))
      assert((req.givenPhrase, req.whenPhrase, req.thenPhrase) == ((Some("g"), Some("w"), Some("t"))))
      assert(req.completePhrase == "GIVEN g, WHEN w, THEN t")
      assert(req.givenAndWhenSetup == "GIVEN g, WHEN w")
    }
    "three parts are enumerated" in {
      val req=new Req(Seq("a", "b", "c"), Seq(), Seq("d", "e", "f"))
      // The empty when part is left out entirely. Three items are joined as "a, b and c".
      assert(req.completePhrase == "GIVEN a, b and c, THEN d, e and f")
      assert(req.givenAndWhenSetup == "GIVEN a, b and c")
    }
  }

  "Expectation(description)(outcome)" - {
    "is evaluated on the first outcome() and reused" in {
      var calls=0
      val expectation=Expectation("e"){calls+=1; calls}
      assert(calls == 0)
      // The outcome is computed once: both calls return 1 and calls stays at 1.
      assert((expectation.outcome(), expectation.outcome(), calls) == ((1, 1, 1)))
    }
    "is evaluated again after a throw" in {
      var calls=0
      val expectation=Expectation("e"){calls+=1; if (calls == 1) sys.error("first") else calls}
      assertThrows[RuntimeException](expectation.outcome())
      // A throw is not cached, so the second call evaluates again, increments calls to 2 and
      // returns it.
      assert(expectation.outcome() == 2)
    }
  }

  "map" - {
    val spec=new Specification[Int] {
      val requirements=Seq(new Req(Seq("g"), Seq("w"), Seq("t", "tt")))
      def specificationTitle="spec"
    }
    "converts outcomes and forwards the rest to the original" in {
      val mapped=spec.map(_ * 10)
      assert(mapped.specificationTitle == "spec")
      val req=mapped.requirements.head
      // Outcomes 1 and 2 become 10 and 20, while the descriptions are unchanged.
      assert(req.expectations.map(e => (e.description, e.outcome())) == Seq(("t", 10), ("tt", 20)))
      assert((req.requirementTitle, req.givenPhrase, req.whenPhrase, req.thenPhrase) ==
        (("title", Some("g"), Some("w"), Some("t and tt"))))
      assert(req.completePhrase == "GIVEN g, WHEN w, THEN t and tt" && req.givenAndWhenSetup == "GIVEN g, WHEN w")
      req.perform(); req.cleanUp()
      // perform and cleanUp on the mapped requirement reach the original instance, which is where
      // they are logged.
      assert(spec.requirements.head.log == Seq("perform", "cleanUp"))
    }
    "chained maps compose" in {
      val f=(i:Int) => i+1
      val g=(i:Int) => s"<$i>"
      // f runs before g: for "t", 1 becomes 2 and then "<2>".
      assert(spec.map(f).map(g).requirements.head.expectations.map(_.outcome()) == Seq("<2>", "<3>"))
      assert(spec.requirements.head.map(f).map(g).expectations.map(_.outcome()) == Seq("<2>", "<3>"))
      assert(Expectation("e")(1).map(f).map(g).outcome() == "<2>")
    }
  }

  "RequirementResources.unassigned throws with the name in its message" in {
    val thrown=intercept[RuntimeException](new RequirementResources {}.unassigned("theStack"))
    assert(thrown.getMessage.contains("theStack"))
  }

  "SpecDrivenInfo.toString lists its fields' values" in {
    // Each field appears as "key: value", separated by commas.
    assert(SpecDrivenInfo.toString ==
      "name: spec-driven, organization: net.zalmelin, scalaBinaryVersion: 2.13, scalaVersion: 2.13.1, version: 1.1.0")
  }
}
