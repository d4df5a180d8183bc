/*
 * Declares the services that simulation code asks of its host: loading classes and sound clips,
 * showing messages, speech output and recognition, worksheet and editor handling, and checks
 * before a clear or reset, so any host implementing these methods can run that code.
 */
package bralaRio;

import java.applet.AudioClip;
import java.io.File;

public
interface SimContext {
    public Class loadClass(String className) throws ClassNotFoundException;
    public AudioClip loadAudioClip(String fileName);
    public void showErrorMessage(String message);
    public void showInfoMessage(String message);
    public String getApplicationName();
    public void openBehaviorEditor(String directory);
    public void textToSpeech(String message, boolean bShowTextView);
    /**
     * Declares InterruptedException, so a caller that waits here must catch or pass on an
     * interruption.
     */
    public void waitForTextToSpeech() throws InterruptedException;
    public void addPhraseForSpeechRecognition(String phrase);
    public void stopAllSounds();
    public boolean checkBeforeClear();
    public boolean checkBeforeReset();
    public File getSimulationPropertiesFile();
    public void switchToWorksheet(File worksheetFile);
    public boolean isActiveWorksheet(String filePath);
    public void converseWithActiveAgent();
    public void diesngageAnnotation(Agent agent);
    public void setWorksheetModButton(boolean modified);
    public boolean shouldConversationalBeOn();
}
