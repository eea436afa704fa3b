/*
 * Declares an empty class with no fields or methods.
 */
package com.quamevex.ludojackpot.WebaccessLayer.Parser;

public class BaseParser
{
}
