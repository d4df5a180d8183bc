package bralaRio;

import java.awt.Point;

/**
 * Words an agent said, kept in Agent.hearSay so that its neighbours can hear them. The location
 * is the speaker's cell (x the column, y the row) and tick the simulation cycle they were said in.
 */
class AgentsWords {
  private final Agent speaker;
  private final String words;
  private final Point location;
  final long tick;

  AgentsWords(Agent speaker, String words, Point location, long tick) {
    this.speaker = speaker;
    this.words = words;
    this.location = location;
    this.tick = tick;
  }

  Agent getSpeaker() {
    return speaker;
  }

  String getWords() {
    return words;
  }

  Point getLocation() {
    return location;
  }
}
