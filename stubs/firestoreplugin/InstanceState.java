// Stand-in for the DB plug-in's per-instance state.
package firestoreplugin;

public record InstanceState(Messages.AppParams params) {}
