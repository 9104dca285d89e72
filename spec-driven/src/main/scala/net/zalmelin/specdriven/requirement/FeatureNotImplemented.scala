/*
 * Defines an unchecked exception whose message and cause both default to null, passing both
 * straight to RuntimeException.
 */
package net.zalmelin.specdriven.requirement

class FeatureNotImplemented(message:String=null, cause:Throwable=null) extends RuntimeException(message, cause)
