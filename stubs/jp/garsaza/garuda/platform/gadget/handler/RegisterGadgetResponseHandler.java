/*
 * Stand-in for the Garuda platform class
 * jp.garsaza.garuda.platform.gadget.handler.RegisterGadgetResponseHandler. Only its name is used
 * (as a logger name), so it has no members.
 */
package jp.garsaza.garuda.platform.gadget.handler;

public class RegisterGadgetResponseHandler {
}
