package unnamed;

import bouncy.BouncyMIDlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameActor {

    public static int startOffset = 0;
    private int animSpeed = 1;
    public int worldX = 0;   // fixed point, 6 fractional bits
    public int worldY = 0;   // fixed point, 6 fractional bits
    public int kind = 0;     // ball or power-up type
    public int speedX = 0;
    public int range = 0;
    public int speedLimit = 0;
    public int gravity = 0;   // subtracted from velocityY each tick
    public int velocityY = 0;
    public int sway = 0;
    public static int comboCount = 0;
    public int radius;  // half of the smaller side
    private int mode = 0;  // 0 = player, 1 = chasing ball, 2 = power-up
    private int cost = 0;
    private int jumpPower = 0;
    
    public Image sprite;
    private Image secondarySprite = null;
    public int secondaryFrame = 0;
    
    public int width; // frame width
    public int height;
    private int frameCount;
    public int frameIndex = 0;
    public int frameTimer = 0;
    
    private Image image = null; // overlay drawn over the ball
    public boolean showEffect = false;
    public int effectMaxX = 0; // maximum overlay shift
    public int effectMaxY = 0;
    public int effectWidth = 0; // overlay frame width
    public int effectFrame = 0;
    public int effectTimer = 0;  // ticks left to draw the whole overlay strip
    public boolean flagged = false; // set when out of bounds or killed
    
    public int respawnTimer = 0;
    public boolean facingLeft;

    private static final int initialY = ((BouncyMIDlet.floorRow + 3) << 6);
    private int groundY = initialY;
    private static final int lineY = BouncyMIDlet.viewBase + 218;
    private static final int viewX = BouncyMIDlet.cameraX;
    private static final int viewY = BouncyMIDlet.viewBase;
    
    

    public GameActor(int mode, int kind) 
	{
		this.mode = mode;
        this.kind = kind;
        flagged = false;

        switch (mode)
		{
		case 0:
			initGround();
			break;
			
		case 1:
            initByKind();
			break;
			
        case 2:
            initItem();
	        break;
		}
        
        groundY -= (height << 6);
        updateRadius();
    }

    public static void initStatic () {
    }
    
    private void initGround(){
        sprite = BouncyMIDlet.groundImage;        
        frameCount = 1;
        width = sprite.getWidth() / frameCount;
        height = sprite.getHeight();
        setImage(BouncyMIDlet.idleImage);
        setWorldX(BouncyMIDlet.centerX - (width >> 1));
        setWorldY(BouncyMIDlet.viewBase);
        jumpPower = 990;
        velocityY = 0;
        range = 400;
        gravity = 120;
        speedLimit = 360;
        groundY += 256;
    }

    private void initByKind () {
        velocityY = 0;
        BouncyMIDlet.comboActive = false;
		        
        switch( kind )
		{
	        case 1:
	            sprite = BouncyMIDlet.hopImage;
		        frameCount = 1;
		        if (BouncyMIDlet.freezeTimer > 0) {
			        setImage (BouncyMIDlet.hopUpImage);
		        } else {
		            setImage (BouncyMIDlet.hopDownImage);
		        }
		        cost = 3;
		        speedLimit = 205 + BouncyMIDlet.randomInt(20) + startOffset;
                speedX = speedLimit;
                range = 400;
		        jumpPower = 600 + BouncyMIDlet.randomInt(20);
		        gravity = 50 + BouncyMIDlet.randomInt(10);
		        groundY += 256;
		        break;
		        
	        case 2:
		        sprite = BouncyMIDlet.spinImage;
		        frameCount = 1;
		        animSpeed = 2;
                secondarySprite = BouncyMIDlet.shadowImage;
		        cost = 6;
		        speedLimit = 205 + BouncyMIDlet.randomInt(20) + startOffset; 
                speedX = speedLimit;
                range = 400;
		        jumpPower = 600 + BouncyMIDlet.randomInt(20);
		        gravity = 50 + BouncyMIDlet.randomInt(10);
		        groundY += 320;
		        break;
		        
	        case 3:
		        sprite = BouncyMIDlet.slideImage;
		        frameCount = 1;
		        setImage (BouncyMIDlet.bounceImage);
		        cost = 3;
		        speedLimit = 195 + BouncyMIDlet.randomInt(20) + startOffset; 
                speedX = speedLimit;
                range = 400;
                gravity = 80 + BouncyMIDlet.randomInt(20);
		        groundY += 256; 
		        break;	

	        case 4:
		        sprite = BouncyMIDlet.flyImage;
		        frameCount = 8;
		        animSpeed = 2;
		        cost = 8;
		        speedLimit = 170 + startOffset;
                speedX = speedLimit;
                range = speedLimit;
		        groundY += 640;
		        break;

	        case 5:
		        comboCount = 0;
		        sprite = BouncyMIDlet.hoverImage;
		        frameCount = 8;
		        animSpeed = 1;
		        cost = 3;
                speedLimit = 205 + BouncyMIDlet.randomInt(20) + startOffset;
                speedX = speedLimit;
                range = 400;
                jumpPower = 600 + BouncyMIDlet.randomInt(20);
		        gravity = 50 + BouncyMIDlet.randomInt(10);
		        sway = 50;
		        groundY += 256;
		        break;
		        
	        case 6:
		        sprite = BouncyMIDlet.crawlImage;
		        frameCount = 4;
		        animSpeed = 0;
		        cost = 5; 
                speedLimit = 110 + BouncyMIDlet.randomInt(10) + startOffset;
                speedX = speedLimit;
		        jumpPower = 120 + BouncyMIDlet.randomInt(20);
		        gravity = 3;
		        groundY += 512;
		        break;	
        } //end kind switch
        
        width = (sprite.getWidth() / frameCount);
        height = sprite.getHeight();

        if (BouncyMIDlet.randomInt(1) == 0) {  // spawn beyond the left edge
            if (BouncyMIDlet.ballOne != null && BouncyMIDlet.ballOne != this ) {
                if (BouncyMIDlet.ballOne.getScreenX() > BouncyMIDlet.leftBound - 35  && BouncyMIDlet.ballOne.getScreenX() < BouncyMIDlet.leftBound + 5) {
                    if (this.kind == 4) {
                        setWorldX(BouncyMIDlet.leftBound - 70 - BouncyMIDlet.randomInt(20));
                    } else {
                        setWorldX(BouncyMIDlet.leftBound - 30 - BouncyMIDlet.randomInt(5));
                    }
                } else if (this.kind == 4) {
                    setWorldX(BouncyMIDlet.leftBound - 35);
                } else {
                    setWorldX(BouncyMIDlet.leftBound - 20 - BouncyMIDlet.randomInt(5));
                }
            } else 
            if (BouncyMIDlet.ballTwo != null && BouncyMIDlet.ballTwo != this ) {
                if (BouncyMIDlet.ballTwo.getScreenX() > BouncyMIDlet.leftBound - 40  && BouncyMIDlet.ballTwo.getScreenX() < BouncyMIDlet.leftBound + 5) {
                    if (this.kind == 4) {
                        setWorldX(BouncyMIDlet.leftBound - 70 - BouncyMIDlet.randomInt(20));
                    } else {
                        setWorldX(BouncyMIDlet.leftBound - 30 - BouncyMIDlet.randomInt(5));
                    }
                } else if (this.kind == 4) {
                    setWorldX(BouncyMIDlet.leftBound - 40);
                } else {
                    setWorldX(BouncyMIDlet.leftBound - 20 - BouncyMIDlet.randomInt(5));
                }
            } else {
                if (this.kind == 4) {
                    setWorldX(BouncyMIDlet.leftBound - 40);
                } else {
                    setWorldX(BouncyMIDlet.leftBound - 20 - BouncyMIDlet.randomInt(5));
                }
            }
        } else {  // spawn beyond the right edge, moving left
            speedX = -speedX;
            if (BouncyMIDlet.ballOne != null && BouncyMIDlet.ballOne != this) {
                if (BouncyMIDlet.ballOne.getScreenX() < BouncyMIDlet.rightBound + 20 && BouncyMIDlet.ballOne.getScreenX() > BouncyMIDlet.rightBound - 5) {
                    if (this.kind == 4) {
                        setWorldX(BouncyMIDlet.rightBound + 70 + BouncyMIDlet.randomInt(15));
                    } else {
                        setWorldX(BouncyMIDlet.rightBound + 30 + BouncyMIDlet.randomInt(5));
                    }
                } else if (this.kind == 4) {
                    setWorldX(BouncyMIDlet.rightBound + 20);
                } else {
                    setWorldX(BouncyMIDlet.rightBound + 10 + BouncyMIDlet.randomInt(5));
                }
            } else 
            if (BouncyMIDlet.ballTwo != null && BouncyMIDlet.ballTwo != this) {
                if (BouncyMIDlet.ballTwo.getScreenX() < BouncyMIDlet.rightBound + 15 && BouncyMIDlet.ballTwo.getScreenX() > BouncyMIDlet.rightBound - 5) {
                    if (this.kind == 4) {
                        setWorldX(BouncyMIDlet.rightBound + 65 + BouncyMIDlet.randomInt(15));
                    } else {
                        setWorldX(BouncyMIDlet.rightBound + 30 + BouncyMIDlet.randomInt(5));
                    }
                } else if (this.kind == 4) {
                    setWorldX(BouncyMIDlet.rightBound + 15);
                } else {
                    setWorldX(BouncyMIDlet.rightBound + 10 + BouncyMIDlet.randomInt(5));
                }
            } else {
                if (this.kind == 4) {
                    setWorldX(BouncyMIDlet.rightBound + 15);
                } else {
                    setWorldX(BouncyMIDlet.rightBound + 10 + BouncyMIDlet.randomInt(5));
                }
            }
        }

        setWorldY(groundY - (height << 6));
        
    } //end initbykind

    private void initItem() {
        velocityY = 140;
        switch (kind) {
            case 7:
                sprite = BouncyMIDlet.sparkImage;
                frameCount = 1;
                break;
            case 8:
                sprite = BouncyMIDlet.loadStrings;
                frameCount = 1;
                break;
            case 9:
                sprite = BouncyMIDlet.boostImage;
                frameCount = 1;
                break;
            case 10:
                sprite = BouncyMIDlet.shieldImage;
                frameCount = 1;
                break;
            case 11:
                sprite = BouncyMIDlet.mineImage;
                frameCount = 1;
                break;
            case 12:
                sprite = BouncyMIDlet.spikeImage;
                frameCount = 1;
                animSpeed = 2;
                secondarySprite = BouncyMIDlet.shadowImage;
                break;
            case 13:
                sprite = BouncyMIDlet.bombImage;
                frameCount = 8;
                animSpeed = 2;
                break;
            case 14:
                sprite = BouncyMIDlet.freezeImage;
                frameCount = 1;
                break;
            case 15:
                sprite = BouncyMIDlet.coinImage;
                frameCount = 1;
                break;
        }
        width = (sprite.getWidth() / frameCount);
        height = sprite.getHeight();
        setWorldX(viewX + BouncyMIDlet.randomInt(128 - width));
        setWorldY(viewY - height);
    }
    
    public void update () {
        switch (this.mode) {
        case 0:
            updateMain();
            break;
                
        case 1:
            updateChasing();
            break;

        case 2:
            applyPowerUp();
            break;
        }
    }

    private void updateMain() {

        if (BouncyMIDlet.stopTimer > 0) {
            BouncyMIDlet.stopTimer--;
        } else {
            if (BouncyMIDlet.reverseTimer > 0) {
                updateRise();
                if (--BouncyMIDlet.reverseTimer == 0) {
                    velocityY = 0;
                }
            } else {
                updateFall();
            }

            if (BouncyMIDlet.lightGravityTimer > 0) {
                BouncyMIDlet.lightGravityTimer--;
                if (BouncyMIDlet.lightGravityTimer == 0) {
                    gravity = 120;
                }
            }

            if (BouncyMIDlet.wobbleTimer > 0) {
                if (--BouncyMIDlet.wobbleTimer == 0) {
                    setImage(BouncyMIDlet.idleImage);
                } else {
                    int roll = (BouncyMIDlet.randomInt(speedLimit));

                    if (roll > ((speedLimit - 50)) && (roll % 2) == 0) {
                        speedX = roll;
                    } else if (roll > ((speedLimit - 50)) && (roll % 2) == 1) {
                        speedX = -roll;
                    }
                }
            }

            if (BouncyMIDlet.flipTimer > 0) {
                if (--BouncyMIDlet.flipTimer == 0) {
                    setImage(BouncyMIDlet.idleImage);
                }
            }

            if (BouncyMIDlet.freezeTimer > 0) {
                if (--BouncyMIDlet.freezeTimer == 0) {
                    BouncyMIDlet.playerBall.setImage(BouncyMIDlet.idleImage);

                    if (BouncyMIDlet.ballOne.kind == 1) {
                        BouncyMIDlet.ballOne.setImage(BouncyMIDlet.hopDownImage);
                    }
                    if (BouncyMIDlet.ballTwo.kind == 1) {
                        BouncyMIDlet.ballTwo.setImage(BouncyMIDlet.hopDownImage);
                    }
                    GameCanvas.stopSounds();
                }
	        }

            if (BouncyMIDlet.hitCooldown > 0 ) {
                BouncyMIDlet.hitCooldown --;
            }

            if ( speedX > 0 && (BouncyMIDlet.windDirection == -1)) {
                speedX = (speedX - 50) <= 0 ? 0 : (speedX - 50);
            } else if ( speedX < 0 && (BouncyMIDlet.windDirection == -1)) {
                speedX = (speedX + 50) >= 0 ? 0 : (speedX + 50);
            }

            moveX();

            if (getScreenX() < BouncyMIDlet.leftBound ) {
                setWorldX(BouncyMIDlet.leftBound);
            }
            else {
                if (getScreenX() > (BouncyMIDlet.rightBound *BouncyMIDlet.screenWidth) >> 7) {
                    setWorldX(BouncyMIDlet.rightBound);
                }
            }
        }
    } // end updatem

    private void updateChasing () {

        updateFall();
        if(speedLimit != 0){
            if (speedX >= speedLimit) {
                speedX -= 50;
            } else if (speedX <= -speedLimit) {
                speedX += 50;
            }
        }
        
        if ( speedX < 0) {
            facingLeft = false;
        } else {
            facingLeft = true;
        } 
        
        // horizontal distance to the player, used by the hovering ball to steer
        final int distance = (this.worldX >> 6) - (BouncyMIDlet.playerBall.worldX >> 6);
        final int hyperRange = 42;
        
	    if (kind == 5 && distance > 0 && distance < hyperRange && comboCount < 4) {
            int newSpeed = ( speedX - (((sway / distance) * distance) + 1));
            speedX = (newSpeed > speedLimit) ? speedLimit : newSpeed;
			if (speedX > -20 && speedX <= 0) {
				speedX = -20;
			}
	    } else 
	    if (kind == 5 && distance < 0 && distance > -hyperRange && comboCount < 4) {
            int newSpeed = ( speedX + (((sway / distance) * distance) + 1));
            speedX = (newSpeed > speedLimit)  ? speedLimit : newSpeed;
			if (speedX < 20 && speedX >= 0) {
				speedX = 20;
			}
	    } else 
	    if (kind == 5 && comboCount >= 4) {
            sway = 0;
	    } else
	    if (kind == 3 && getScreenY() <= groundY) {
	        if (BouncyMIDlet.randomInt(2) == 0) {
			    jumpPower = 900;
		    } else {
		        jumpPower = 360;
		    }
        }

        moveX();

        if (getScreenX() < (BouncyMIDlet.leftBound -100)) {
            flagged = true;
        } else
        if (getScreenX() > (BouncyMIDlet.rightBound +100)) {
            flagged = true;
        }
        
        if (BouncyMIDlet.ballsCollide(this, BouncyMIDlet.playerBall )) {
            final boolean invulnerable = BouncyMIDlet.comboActive && this.sprite == BouncyMIDlet.blankImage;
		        
            if ( ! invulnerable ) {
                // while frozen the player destroys balls instead of bouncing off them
                if ( BouncyMIDlet.freezeTimer > 0 ) {
                    if ( this.sprite != BouncyMIDlet.blankImage ) {
                        kill( this );
                        BouncyMIDlet.score++;
                    }
                } else {
		            BouncyMIDlet.bounceBalls(this, BouncyMIDlet.playerBall);
		            BouncyMIDlet.energy -= this.cost;
		            BouncyMIDlet.playerBall.effectTimer = 4;
		        }

		        if (BouncyMIDlet.vibrationEnabled) {
		            GameCanvas.vibrate();
		        }
		        
		        BouncyMIDlet.hitCooldown = 5;
	            BouncyMIDlet.stopTimer = 0;
	
		        switch(this.kind) {
				    case 2:
		                if ( this.sprite != BouncyMIDlet.blankImage ) {
					        kill(this);
				        }
				        break;
				    case 5:
		                sway = 0;
			            break;
		        }  //end switch collidbal player kind
		    }
        } else // balls colliding with each other
        if (BouncyMIDlet.level > 5 && this == BouncyMIDlet.ballOne && BouncyMIDlet.ballTwo != null ) {
            if (BouncyMIDlet.ballsCollide( BouncyMIDlet.ballOne, BouncyMIDlet.ballTwo  ) ) {
                if (this.sprite == BouncyMIDlet.blankImage && ( BouncyMIDlet.ballTwo.sprite != BouncyMIDlet.blankImage )) {
                    kill( BouncyMIDlet.ballTwo );
                }
                BouncyMIDlet.bounceBalls( BouncyMIDlet.ballOne, BouncyMIDlet.ballTwo );
                if (this.facingLeft) {
                    this.facingLeft = false;
                    BouncyMIDlet.ballTwo.facingLeft = true;
                } else {
                    this.facingLeft = true;
                    BouncyMIDlet.ballTwo.facingLeft = false;
                }
                
    			switch ( this.kind ) {
    				case 2:
                        if (this.sprite != BouncyMIDlet.blankImage) {
                            kill( this );
                        }
                        break;
                }
                if (BouncyMIDlet.ballTwo.kind == 2 && ( BouncyMIDlet.ballTwo.sprite != BouncyMIDlet.blankImage )) {
                    kill( BouncyMIDlet.ballTwo );
                }
            }
        }
    } //end updatechase

    private void applyPowerUp() {

        worldY += velocityY;

        if (BouncyMIDlet.ballsCollide(this, BouncyMIDlet.playerBall)) {
            switch(this.kind) {
            case 7:
	            BouncyMIDlet.flipTimer = (5 * BouncyMIDlet.powerScale);
	            BouncyMIDlet.playerBall.setImage(BouncyMIDlet.dashImage);
	            GameCanvas.playSound(5, false);
	            break;

            case 8:
	            BouncyMIDlet.stopTimer = (3 * BouncyMIDlet.powerScale);
	            BouncyMIDlet.playerBall.speedX = 0;
	            BouncyMIDlet.playerBall.velocityY = 0;
	            GameCanvas.playSound(6, false);
	            break;
            
            case 9:
	            BouncyMIDlet.reverseTimer = (5 * BouncyMIDlet.powerScale);

	            if (BouncyMIDlet.playerBall.velocityY > 0) {
	                BouncyMIDlet.playerBall.velocityY = -  BouncyMIDlet.playerBall.velocityY;
	            }

	            GameCanvas.playSound(5, false);
                break;
            
            case 10:
	            BouncyMIDlet.wobbleTimer = (4 * BouncyMIDlet.powerScale);
	            speedX = 0;
	            BouncyMIDlet.playerBall.setImage(BouncyMIDlet.dashImage);
	            GameCanvas.playSound(5, false);
                break;
            
            case 11:
				BouncyMIDlet.lightGravityTimer = (3 * BouncyMIDlet.powerScale);
		        BouncyMIDlet.playerBall.gravity = 400;
		        GameCanvas.playSound(5, false);
	            break;
	        
	        case 12: // destroys the balls currently on screen
	            if (BouncyMIDlet.ballOne != null && BouncyMIDlet.ballOne.getScreenX() >= (BouncyMIDlet.cameraX - BouncyMIDlet.ballOne.width) && BouncyMIDlet.ballOne.getScreenX() <= (BouncyMIDlet.cameraX + BouncyMIDlet.screenWidth)) {
	                kill( BouncyMIDlet.ballOne );
	                BouncyMIDlet.ballOne.flagged = true;
	                BouncyMIDlet.score++;
	                BouncyMIDlet.comboActive = true;
	            }
	            if (BouncyMIDlet.ballTwo != null && BouncyMIDlet.ballTwo.getScreenX() >= (BouncyMIDlet.cameraX - BouncyMIDlet.ballTwo.width) && BouncyMIDlet.ballTwo.getScreenX() <= (BouncyMIDlet.cameraX + BouncyMIDlet.screenWidth)) {
			        kill( BouncyMIDlet.ballTwo );
			        BouncyMIDlet.ballTwo.flagged = true;
			        BouncyMIDlet.score++;
			        BouncyMIDlet.comboActive = true;
	            }
		        break;
		    
	        case 13:
		        GameCanvas.playSound(4, false);
		        BouncyMIDlet.score+=3;
		        break;
		    
		    case 14:
	    	    GameCanvas.playSound(7, true);
		        BouncyMIDlet.freezeTimer = (8 * BouncyMIDlet.powerScale);
		        BouncyMIDlet.playerBall.setImage(BouncyMIDlet.glowImage);
		        if (BouncyMIDlet.ballOne.kind == 1){
		            BouncyMIDlet.ballOne.setImage(BouncyMIDlet.hopUpImage);
			    }
		        if (BouncyMIDlet.ballTwo.kind == 1) {
		            BouncyMIDlet.ballTwo.setImage(BouncyMIDlet.hopUpImage);
			    }
			    break;
			
		    case 15:
		        GameCanvas.playSound(0, false);
		        BouncyMIDlet.energy += 10;
		        break;
            }

            BouncyMIDlet.enemyBall = null;
        }
        
    } //end applypowerup()


    public static void kill( GameActor ball ) {

        if (ball.sprite != BouncyMIDlet.blankImage) {
            ball.frameCount = 1;
            ball.frameIndex = 0;
            ball.sprite = BouncyMIDlet.blankImage;
            ball.width = ball.sprite.getWidth();
            ball.height = ball.sprite.getHeight();
            ball.updateRadius();
			ball.speedLimit = 0;
            ball.speedX = 0;
            ball.jumpPower = 0;
            ball.velocityY = 0;
            ball.gravity = 0;
            ball.respawnTimer = 5;
            ball.flagged = true;
            ball.worldX = ball.worldX - 768;
            ball.worldY = ball.worldY - 640;
            ball.showEffect = false;
            ball.sway = 0;
            
            GameCanvas.playSound(1, false);
		}
	}

    private void updateFall () {
        if ( velocityY <= 0) {
            velocityY -= gravity;

            if (worldY - velocityY <= groundY) {
                worldY -= velocityY;
            } else {
                worldY = groundY;

                if (kind == 0 && BouncyMIDlet.wobbleTimer > 0) {
                    velocityY = 550 + (250 * BouncyMIDlet.randomInt(2));
                } else {
                    velocityY = jumpPower;
                }
            }
        } else {
            worldY -= velocityY;
            velocityY -= gravity;
        }
    } // end fall

    private void updateRise () {

        if (velocityY < 0) {
            velocityY -= gravity;

            if (worldY + velocityY >  (viewY << 6)) {
                worldY += velocityY;
            }
            else {
                setWorldY(viewY);
                velocityY = jumpPower;
            }
        } else {
            worldY += velocityY;
            velocityY -= gravity;
        }
    }

    public void setWorldX (int x) {
        worldX = (x << 6);
    }

    public int getScreenX () {
        return (worldX * BouncyMIDlet.screenWidth) >> 13;
    }

    public int getScreenY () {
        return (viewY + ((((worldY - (viewY << 6))  * BouncyMIDlet.screenWidth) >> 13)));
    }

    public void setWorldY (int y) {
        worldY = (y << 6);
   }

    private void updateRadius() {
        radius = height > width ? width >> 1 : height >> 1;
    }

    public void moveX () {
	    // the flip power-up reverses the player's horizontal movement
		if (kind == 0 && BouncyMIDlet.flipTimer > 0 && BouncyMIDlet.hitCooldown == 0) {
			worldX -= speedX;
		} else {
		    worldX += speedX;
		}
    }

    public void paint (Graphics g) {
        int finalx = getScreenX();
        int finaly = getScreenY();
        int w = width;
        int h = height;
        int clipX = finalx;
        int clipY = finaly;
        
		if (finalx < viewX) {
			if (finalx + width < viewX) { //off screen left
				w = 0;
			} else {
				w = w - (viewX - finalx);
				clipX = viewX;
			}
		} else
		if (finalx + width > viewX + BouncyMIDlet.screenWidth) {
			if (finalx > viewX + BouncyMIDlet.screenWidth) { //off screen right
				w = 0;
			} else {
				w = (viewX + BouncyMIDlet.screenWidth) - finalx;
			}
		}

		if (finaly < viewY) {
			if (finaly + height < viewY) { //off screen up
				h = 0;
			} else {
				h = h - (viewY - finaly);
				clipY = viewY;
			}
		} else
		if (finaly + height > viewY + BouncyMIDlet.screenWidth) {
			if (finaly > viewY + BouncyMIDlet.screenWidth) { //off below
				h = 0;
			} else {
				h = viewY + BouncyMIDlet.screenWidth - finaly;
			}
		}

        if (finaly < lineY - 4) { // shadow line on the ground
            g.setClip(clipX, lineY, w, 1);
            g.setColor(0x0);
            int lineW = kind == 4 ? (width - 6) : (4 + ((finaly - viewY) >> 3));
	        int centerX = finalx + (width >> 1);
            g.drawLine( centerX - (lineW >> 1), lineY, centerX + (lineW >> 1), lineY);
        }

        g.setClip(clipX, clipY, w, h);
        g.drawImage(sprite, finalx - (frameIndex * width), finaly, 0);

        if ((this.kind == 2 && sprite != BouncyMIDlet.blankImage)  || this.kind == 12 ) {
            paintSecondary (g);
        }

		if (frameCount != 1) {
			if (this.frameTimer <= 0) {
			    if ( facingLeft ) {
			        frameIndex = (frameIndex == 0) ? (frameCount - 1) : (frameIndex -1);
			    } else {
				    frameIndex = (++frameIndex % frameCount);
				}
				frameTimer = (animSpeed << 7);
			}
			if (mode != 2) {
			    frameTimer -= Math.abs(speedX);
			} else {
				frameTimer -= 128;
			}
		}

        if (showEffect) {
			paintEffect(g);
		}
	
    } // end fancy paint

	public void respawn() {
        if ( this.respawnTimer > 0) {
            respawnTimer --;
        } else {
            if ( BouncyMIDlet.spawnCount < BouncyMIDlet.maxSpawns || this.sprite == BouncyMIDlet.blankImage ) {
                if ( this == BouncyMIDlet.ballOne ) {
                    BouncyMIDlet.ballOne = BouncyMIDlet.createBall();
                } else {
                    BouncyMIDlet.ballTwo = BouncyMIDlet.createBall();
                }
                BouncyMIDlet.spawnCount ++;
            }
	    }
	}

    private void paintSecondary (Graphics g) {
        final Image image = secondarySprite;
        final int height = image.getHeight();
        int finalx = this.getScreenX() + width - 1;
        int finaly = this.getScreenY() + (this.height >> 1) - height;
		final int frames = 4;
        int clipX = finalx;
        int clipY = finaly;
        int finalw = image.getWidth() >> 2;
		int finalh = height;

		if (finalx + finalw < viewX)
        { //off screen left
            finalw = 0;
        }
		else if (finalx < viewX)
		{
		    finalw = finalw - (viewX - finalx);
		    clipX = viewX;
        }
        else if (finalx > viewX + BouncyMIDlet.screenWidth) //off screen right
        {
            finalw = 0;
		}
        else if (finalx + finalw > viewX + BouncyMIDlet.screenWidth)
		{
            finalw = viewX + BouncyMIDlet.screenWidth - finalx;
        }

        if (finaly < viewY - height)
        { //off above
            finalh = 0;
        }
        else if (finaly < viewY)
        {
		    finalh = finalh - (viewY - finaly);
            clipY = viewY;
        }
        else if (finaly > viewY + BouncyMIDlet.screenWidth)
		{ //off below
            finalh = 0;
        }
        else if (finaly + height > viewY + BouncyMIDlet.screenWidth)
        {
            finalh = viewY + BouncyMIDlet.screenWidth - finaly;
        }
        
        g.setClip(clipX, clipY, finalw, finalh);
        g.drawImage(image, clipX - (finalw * secondaryFrame), clipY, 0);
        
        if (frameTimer <= 0) {
            if ( facingLeft ) {
                secondaryFrame = (secondaryFrame == 0) ? (frames - 1) : (secondaryFrame -1);
            } else {
                secondaryFrame = (++secondaryFrame % frames);
            }
            frameTimer = animSpeed;
        }
        --frameTimer;
    }

	public void setImage (Image newImage) {
		showEffect = true;
		this.image = newImage;
		if (this.image == BouncyMIDlet.bounceImage || this.image == BouncyMIDlet.dashImage) {
			effectWidth = this.image.getWidth() / 3;
			effectMaxX = 1;
			effectMaxY = 3;
		} else {
			effectWidth = this.image.getWidth() >> 1;
			if ((this.image == BouncyMIDlet.idleImage) || (this.image == BouncyMIDlet.hopUpImage)) {
				effectMaxX = 2;
				effectMaxY = 3;
			} else {
				effectMaxX = 1;
				effectMaxY = 3;
			}
		}
	}

	private void paintEffect(Graphics g) {
	    // shift the overlay with the ball's movement, limited to effectMaxX / effectMaxY
	    int shiftX = this.speedX >> 6;
		int shiftY = this.velocityY >> 6;
		if (shiftX > effectMaxX) {
			shiftX = effectMaxX;
		} else {
		    if (shiftX < -effectMaxX) {
			    shiftX = -effectMaxX;
		    }
	    }
		if (shiftY > effectMaxY) {
			shiftY = effectMaxY;
		} else {
		    if (shiftY < -effectMaxY) {
				shiftY = -effectMaxY;
			}
		}

		final int height = image.getHeight();
		int finalx = getScreenX() + (width >> 1) - (effectWidth >> 1) + shiftX;
		int finaly = getScreenY() + (this.height >> 1) - (height >> 1) - shiftY;
		if ((image == BouncyMIDlet.hopDownImage || image == BouncyMIDlet.glowImage) && speedX < 0) {
			finalx--;
		}
		int clipX = finalx;
		int clipY = finaly;
        int finalw = effectWidth;
        int finalh = height;

        if (finalx + effectWidth < viewX) {
			finalw = 0; //off screen left
        } else if (finalx < viewX) {
			finalw = finalw - (viewX - finalx);
			clipX = viewX;
        } else if (finalx > viewX + BouncyMIDlet.screenWidth) { //off screen right
            finalw = 0;
        } else if (finalx + effectWidth > viewX + BouncyMIDlet.screenWidth) {
            finalw = viewX + BouncyMIDlet.screenWidth - finalx;
        }

        if (finaly < viewY - height) {
            finalh = 0;
        } else if (finaly < viewY) {
		    finalh = finalh - (viewY - finaly);
            clipY = viewY;
        } else if (finaly > viewY + BouncyMIDlet.screenHeight) {
            finalh = 0;
        } else if (finaly + height > viewY + BouncyMIDlet.screenHeight) {
            finalh = viewY + BouncyMIDlet.screenHeight - finaly;
        }

        g.setClip(clipX, clipY, finalw, finalh);
        
        if (effectTimer == 0 && BouncyMIDlet.randomInt(30) == 0) {
			effectTimer = (3);
		}

		if (effectTimer > 0) {
			effectTimer--;
			g.drawImage(image, finalx, finaly, 0);
		} else {

			// the bounce and dash overlays alternate between two frames
			if (this.image == BouncyMIDlet.bounceImage || this.image == BouncyMIDlet.dashImage) {
				effectFrame = (1 - effectFrame);
			} else {
			    effectFrame= 0;
			}

			g.drawImage(image, finalx - (effectWidth * (1 + effectFrame)), finaly, 0);

		}
		
    } // end effect paint

}
