/*
 * An empty class with no fields or methods, adding no behavior.
 */
package com.evmemex.health.controller;

public class AbstractController {

}
