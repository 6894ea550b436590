/*
 * Random parameters for one particle, fixed when it is built, all drawn from StoneImage's shared
 * random source: a direction as the cosine and sine of a phase, a streak length, a start radius, a
 * scale, a lifetime and a fade factor.
 */
package unnamed;

public class Particle {

  private final double cosPhase;
  
  private final double sinPhase;
  
  private final double length;
  
  private final double startRadius;
  
  private final double scale;
  
  private final double lifetime;
  
  private final double fade;
  
  public Particle(int size) {
    // Length runs from size/20 to size/5, raised to at least 2.5 and 4 when size is positive; e.g.
    // size 20 gives 2.5 to 4, size 100 gives 5 to 20, and size 0 gives length 0.
    double minLength = size / 20.0D;
    if (size > 0 && minLength < 2.5D)
      minLength = 2.5D; 
    double maxLength = size / 5.0D;
    if (size > 0 && maxLength < 4.0D)
      maxLength = 4.0D; 
    double phase = StoneImage.getRandom().nextDouble() * 2.0D * Math.PI;
    this.cosPhase = Math.cos(phase);
    this.sinPhase = Math.sin(phase);
    this.length = minLength + StoneImage.getRandom().nextDouble() * (maxLength - minLength);
    // The start radius falls between 3*size and 3*size plus the length.
    this.startRadius = StoneImage.getRandom().nextDouble() * this.length + size * 3.0D;
    if (size == 0) {
      this.scale = 1.0D;
    } else {
      // The scale is in [1.5, 5.5), or exactly 1 for size 0.
      this.scale = StoneImage.getRandom().nextDouble() * 4.0D + 1.5D;
    } 
    // The lifetime is in [70, 720).
    this.lifetime = StoneImage.getRandom().nextDouble() * 650.0D + 70.0D;
    // 1 minus the product of two uniform draws, so fade is in (0, 1], leans toward 1 and averages
    // 0.75.
    this.fade = 1.0D - StoneImage.getRandom().nextDouble() * StoneImage.getRandom().nextDouble();
  }
  
  double getCosPhase() {
    return this.cosPhase;
  }
  
  double getSinPhase() {
    return this.sinPhase;
  }
  
  double getStartRadius() {
    return this.startRadius;
  }
  
  double getFade() {
    return this.fade;
  }
  
  double getLength() {
    return this.length;
  }
  
  double getLifetime() {
    return this.lifetime;
  }
  
  double getScale() {
    return this.scale;
  }
}
