/*
 * Defines a stack of integers backed by a list and a ScalaTest-run specification of it with two
 * requirements. In the "pop" requirement, perform pushes 1 and 2 and pops once. Its two
 * expectations then read the popped value and the remaining size, giving Right for a pass and Left
 * with a message for a failure. The "peek" requirement has no perform, and its only expectation
 * throws FeatureNotImplemented.
 */
package example

import net.zalmelin.specdriven.Specification
import net.zalmelin.specdriven.bridge.scalatest.SpecificationForScalaTest
import net.zalmelin.specdriven.model.Model
import net.zalmelin.specdriven.requirement.{Expectation, FeatureNotImplemented, Requirement}

/** The system under test: a stack of integers. */
class Stack extends Model {
  def implementationName="list-based stack"
  private var items=List[Int]()
  /**
   * Prepending makes the head the top, so pushing 1 then 2 leaves List(2, 1).
   */
  def push(item:Int):Unit = items = item::items
  /**
   * On an empty stack, items.head throws NoSuchElementException before items is changed.
   */
  def pop():Int = {val top=items.head; items=items.tail; top}
  def size:Int = items.size
}

/** A specification of [[Stack]], run by ScalaTest through [[SpecificationForScalaTest]]. */
class StackSpecification extends SpecificationForScalaTest {
  def specifications:Seq[Specification[()=>Unit]] = Seq(new Specification[Either[String,Unit]] {
    val specificationTitle="Stack"
    val requirements=Seq(
      new Requirement[Either[String,Unit]] {
        val stack=new Stack
        // Holds what perform popped. It stays 0 until perform runs, so an expectation read earlier
        // would report "popped 0".
        var popped=0
        val requirementTitle="pop"
        override val givenDescriptions=Seq("an empty stack")
        override val whenDescriptions=Seq("1 is pushed", "2 is pushed", "one item is popped")
        override def perform():Unit = {stack.push(1); stack.push(2); popped=stack.pop()}
        // The outcome expressions are passed unevaluated, so they read popped and stack.size only
        // when asked for, after perform has run.
        override val expectations=Seq(
          Expectation("the popped item is 2")(Either.cond(popped==2, (), s"popped $popped")),
          Expectation("one item is left")(Either.cond(stack.size==1, (), s"${stack.size} items left")))
        override def cleanUp():Unit = println(s"cleaning up the ${stack.implementationName} of the pop requirement")
      },
      new Requirement[Either[String,Unit]] {
        val requirementTitle="peek"
        override val givenDescriptions=Seq("a stack holding 1")
        override val whenDescriptions=Seq("its top is looked at")
        // The explicit type argument fixes the outcome type, because the body only throws. The
        // throw happens only when the outcome is requested.
        override val expectations=Seq(Expectation[Either[String,Unit]]("the top is 1")(throw new FeatureNotImplemented("peek")))
      })
  })
}
