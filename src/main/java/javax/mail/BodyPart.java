/*
 * Abstract base for one part of a multipart message: every header, content and disposition
 * operation is left to subclasses, and only the link to the containing Multipart lives here.
 * Mutators declare IllegalWriteException and content readers declare FolderClosedException, so
 * callers must handle both.
 */
package javax.mail;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.activation.DataHandler;

public abstract class BodyPart implements Part {
  /**
   * Holds the containing Multipart and stays null until setParent runs; it is protected so
   * subclasses can read it directly.
   */
  protected Multipart parent;
  
  public abstract int getSize();
  
  public abstract int getLineCount();
  
  public abstract String getContentType();
  
  public abstract boolean isMimeType(String mimeType) throws MessagingException;
  
  public abstract String getDisposition() throws MessagingException;
  
  public abstract void setDisposition(String disposition) throws MessagingException;
  
  public abstract String getDescription() throws MessagingException;
  
  public abstract void setDescription(String description) throws MessagingException;
  
  public abstract String getFileName() throws MessagingException;
  
  public abstract void setFileName(String filename) throws MessagingException;
  
  /**
   * Content is reached through getInputStream, getDataHandler or getContent, and each can fail
   * when the backing folder is closed.
   */
  public abstract InputStream getInputStream() throws IOException, FolderClosedException;
  
  public abstract DataHandler getDataHandler() throws FolderClosedException;
  
  public abstract Object getContent() throws IOException, FolderClosedException;
  
  public abstract void setDataHandler(DataHandler dataHandler) throws IllegalWriteException;
  
  public abstract void setContent(Object content, String type) throws IllegalWriteException;
  
  public abstract void setText(String text) throws IllegalWriteException;
  
  public abstract void setContent(Multipart multipart) throws IllegalWriteException;
  
  public abstract void writeTo(OutputStream out) throws IOException, MessagingException;
  
  public abstract String[] getHeader(String headerName) throws MessagingException;
  
  public abstract void setHeader(String headerName, String headerValue) throws IllegalWriteException;
  
  public abstract void addHeader(String headerName, String headerValue) throws IllegalWriteException;
  
  public abstract void removeHeader(String headerName) throws IllegalWriteException;
  
  /**
   * These three enumeration methods return a raw Enumeration, so callers cast each element.
   */
  public abstract Enumeration getAllHeaders() throws MessagingException;
  
  public abstract Enumeration getMatchingHeaders(String[] headerNames) throws MessagingException;
  
  public abstract Enumeration getNonMatchingHeaders(String[] headerNames) throws MessagingException;
  
  public Multipart getParent() { return this.parent; }
  
  /**
   * Package-private, so only classes in javax.mail can attach a part to its container; passing
   * null detaches it.
   */
  void setParent(Multipart parent) { this.parent = parent; }
}
