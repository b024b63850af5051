/*
 * An EventBus event, posted when stored config JSON fails to parse.
 */
package app.events

class ConfigErrorEvent
