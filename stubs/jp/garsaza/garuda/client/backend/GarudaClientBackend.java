/*
 * Stand-in for the Garuda platform class jp.garsaza.garuda.client.backend.GarudaClientBackend: a gadget's
 * connection to the platform. The gadget code only passes it around and uses its name for
 * loggers, so it has no members yet.
 */
package jp.garsaza.garuda.client.backend;

public class GarudaClientBackend {
}
